/*
 * Read-only view of the files object from getImages; Gson keeps the sliders in JSON array order.
 */
package com.bririlia.livetv.data.model;

import java.util.List;

/**
 * Home screen images: the slider image URLs and the hotel logo URL.
 */
public class ImagesMain {
    private List<String> sliders;
    private String logo;

    public List<String> getSliders() {
        return sliders;
    }

    public String getLogo() {
        return logo;
    }
}
