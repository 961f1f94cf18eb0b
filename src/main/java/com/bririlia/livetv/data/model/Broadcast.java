/*
 * Read-only element of getBroadcast's broads list; ScheduleRecyclerAdapter shows time and program
 * exactly as received, in the server's order.
 */
package com.bririlia.livetv.data.model;

/**
 * One catch-up schedule entry: its start time (HH:mm), the program name and, once recorded, its
 * HLS link.
 */
public class Broadcast {
    private int id;
    private String time;
    private String program;
    private String link;

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getProgram() {
        return program;
    }

    public String getLink() {
        return link;
    }
}
