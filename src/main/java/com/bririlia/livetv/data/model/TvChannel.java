/*
 * Read-only element of getListChannel's chanels list, shown by name in ChannelRecyclerAdapter.
 * Each nested Country exposes only its id, so callers can compare countries only by id.
 */
package com.bririlia.livetv.data.model;

import java.util.List;

/**
 * A live channel: its id, name, HLS stream link and the countries it belongs to.
 */
public class TvChannel {
    private int id;
    private String name;
    private String link;
    private List<Country> countries;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public static class Country {
        private int id;
        private String name;

        public int getId() {
            return id;
        }
    }
}
