package com.bririlia.livetv.admin;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin receiver the home screen can ask the user to enable.
 */
public class DevAdminReceiver extends DeviceAdminReceiver {
}
