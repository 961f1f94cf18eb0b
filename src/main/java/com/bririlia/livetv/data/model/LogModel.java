/*
 * Body for writeLog. Gson writes the four String fields by name, and with its default settings it
 * leaves any null id out of the JSON.
 */
package com.bririlia.livetv.data.model;

/**
 * A playback log entry: its type (Constant.LOG_*), the box, and the channel or broadcast played.
 */
public class LogModel {
    private String type;
    private String boxId;
    private String channelId;
    private String broadcastId;

    public LogModel(String type, String boxId, String channelId, String broadcastId) {
        this.type = type;
        this.boxId = boxId;
        this.channelId = channelId;
        this.broadcastId = broadcastId;
    }
}
