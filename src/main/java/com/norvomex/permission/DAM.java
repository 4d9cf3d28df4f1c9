package com.norvomex.permission;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin receiver that PermissionUtils checks and PermissionAdapter asks the system to
 * activate.
 */
public class DAM extends DeviceAdminReceiver {
}
