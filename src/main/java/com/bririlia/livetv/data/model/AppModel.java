/*
 * Holds only a package name, with no setter assigning it.
 */
package com.bririlia.livetv.data.model;

/**
 * A menu card that launches another installed app by its package name.
 */
public class AppModel {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
