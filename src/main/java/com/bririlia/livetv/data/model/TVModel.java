/*
 * Set once in the constructor and never changed; without getters, only reflection such as Gson
 * reads its fields.
 */
package com.bririlia.livetv.data.model;

/**
 * A built-in channel: display name, logo URL and HLS playlist URL.
 */
public class TVModel {
    private String name;
    private String logo;
    private String url;

    public TVModel(String name, String logo, String url) {
        this.name = name;
        this.logo = logo;
        this.url = url;
    }
}
