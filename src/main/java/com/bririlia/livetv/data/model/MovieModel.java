/*
 * Read-only element of getMovie's movies list; ImgCardPresenter uses name as the card title and
 * loads image with Glide, so image must be something Glide can load.
 */
package com.bririlia.livetv.data.model;

/**
 * A movie: its name, poster image, description and HLS link.
 */
public class MovieModel {
    private int id;
    private String name;
    private String image;
    private String description;
    private String link;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
