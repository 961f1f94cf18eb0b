/*
 * Read-only view of data.app from getUpdateApp; no setter assigns its fields.
 */
package com.bririlia.livetv.data.model;

/**
 * The newest app the server offers: its version code and the download link.
 */
public class App {
    private int versionCode;
    private String link;

    public int getVersionCode() {
        return versionCode;
    }

    public String getLink() {
        return link;
    }
}
