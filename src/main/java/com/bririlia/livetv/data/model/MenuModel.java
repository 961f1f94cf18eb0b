/*
 * Built through its constructor rather than parsed, since it holds a Drawable; ImgCardPresenter
 * sets that drawable on the card directly, with no URL loading.
 */
package com.bririlia.livetv.data.model;

import android.graphics.drawable.Drawable;

/**
 * One home menu tile: the key the click switch reads, its title and its image.
 */
public class MenuModel {
    private String key;
    private String title;
    private Drawable image;

    public MenuModel(String key, String title, Drawable image) {
        this.key = key;
        this.title = title;
        this.image = image;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getImage() {
        return image;
    }
}
