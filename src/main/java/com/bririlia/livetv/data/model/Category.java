/*
 * Read-only element of the categories list; id is a String, so it passes straight into getMovie's
 * category_id query.
 */
package com.bririlia.livetv.data.model;

/**
 * A movie category. A new Category has no id, which asks for movies of every category.
 */
public class Category {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
