/*
 * GuideActivity gets this directly from the Gson converter and hands it to GuidePagerAdapter; each
 * Data pairs a page type with its source.
 */
package com.bririlia.livetv.data.model;

import java.util.List;

/**
 * The user guide: its pages, each an image or an HLS video.
 */
public class Guide {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String type;
        private String source;

        public String getType() {
            return type;
        }

        public String getSource() {
            return source;
        }
    }
}
