package com.milarix.launcherframework.android;

import android.app.admin.DeviceAdminReceiver;

/**
 * The launcher's device administrator; its one policy (res/xml/device_admin) is locking the
 * screen on a double tap of the desktop.
 */
public class LqDeviceAdminReceiver extends DeviceAdminReceiver {
}
