/*
 * Sent as the POST body of activeTvMax; Gson writes the private fields, so it needs no getters.
 */
package com.bririlia.livetv.data.model;

/**
 * Activation request body: the device MAC address and the code the user typed.
 */
public class ActiveAppModel {
    private String mac;
    private String code;

    public ActiveAppModel(String mac, String code) {
        this.mac = mac;
        this.code = code;
    }
}
