/*
 * Read-only view of the box object inside getInfo's data. No constructor or setter assigns the
 * fields, so a key missing from the JSON leaves null or 0.
 */
package com.bririlia.livetv.data.model;

/**
 * The activated box: its id, the subscription end date (yyyy-MM-dd), and the hotel it stands in.
 */
public class Box {
    private int id;
    private String name;
    private String address;
    private String city;
    private String end;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getEnd() {
        return end;
    }
}
