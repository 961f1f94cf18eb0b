/*
 * ExploreActivity builds these with Gson from the musics array and shows them through
 * ImgCardPresenter. It sends one under the Media extra to MediaDetailsActivity, which needs
 * Serializable for that.
 */
package com.bririlia.livetv.data.model;

import java.io.Serializable;

/**
 * A music item; Serializable so it travels in an intent extra.
 */
public class MediaModel implements Serializable {
    private int id;
    private String title;
    private String description;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
