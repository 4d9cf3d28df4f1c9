/*
 * Decides which permission keys are handled on the running Android version, and checks or opens
 * each one. A key is either a platform permission name or an app-defined key for usage access or
 * accessibility, and these app-defined keys are not real permissions. isPermissionGranted is the
 * entry point for checks. It starts from the runtime permission check, then for the special keys
 * replaces that result with an app-op lookup, an overlay check, a device admin query or a scan of
 * the enabled accessibility services setting. openAppSettings and getRequestedPermissions serve
 * the screens that list and grant these keys.
 */
package com.norvomex.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PermissionUtils {
    /**
     * Filled once when the class loads, by SDK level. Keys missing from it are reported as
     * unsupported by isSupportedPermission.
     */
    public static String[] supportedPermissions;

    static {
        // On API 23 and later all eight keys are included. On API 21 and 22 only usage access,
        // accessibility and device admin are included, because runtime permissions there are
        // granted at install. Below 21 only accessibility and device admin remain. For example, on
        // API 22 CAMERA is reported unsupported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            supportedPermissions = new String[]{"ivy.permission.USAGE_ACCESS_SETTINGS",
                    "ivy.permission.access_service","android.permission.RECORD_AUDIO","android.permission.READ_CONTACTS",
                    "android.permission.ACCESS_FINE_LOCATION","android.permission.BIND_DEVICE_ADMIN",
                    "android.permission.CAMERA","android.permission.SYSTEM_ALERT_WINDOW"};
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportedPermissions = new String[]{"ivy.permission.USAGE_ACCESS_SETTINGS",
                    "ivy.permission.access_service","android.permission.BIND_DEVICE_ADMIN"};
        } else {
            supportedPermissions = new String[]{"ivy.permission.access_service",
                    "android.permission.BIND_DEVICE_ADMIN"};
        }
    }

    public static boolean isSupportedPermission(String permission) {
        // Linear scan with TextUtils.equals. No listed key is null, so a null argument returns
        // false.
        for (String str : supportedPermissions) {
            if (TextUtils.equals(permission, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get whether runtime permissions granted (only for API 23 and later)
     */
    @TargetApi(23)
    public static boolean isRuntimePermissionGranted(Context context, String permission) {
        // Before API 23 permissions are granted at install time, so every permission counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Get usage access permission (PACKAGE_USAGE_STATS)
     */
    @TargetApi(21)
    public static boolean isUsageAccessGranted(Context context) {
        // 43 is the hidden AppOpsManager.OP_GET_USAGE_STATS
        int mode = checkAppOp(context, 43);
        // A failed lookup returns -1, which does not equal MODE_ALLOWED, so a failure reads as not
        // granted.
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Get if device admin activated
     **/
    @TargetApi(21)
    public static boolean isDeviceAdminActive(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.
                getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The component is built from this context's package and the DAM class. isAdminActive is
        // true only while that receiver is an active device admin.
        ComponentName deviceAdmin = new ComponentName(context, DAM.class);
        return dpm.isAdminActive(deviceAdmin);
    }

    /**
     * Check App operations for different uid (API 19 and later)
     */
    @TargetApi(19)
    public static int checkAppOp(Context context, int op) {
        // checkOp is reached through reflection with the signature (int op, int uid, String
        // package), using the uid and package from this app's own ApplicationInfo. Any exception,
        // such as a missing method, denied access or a missing package, is printed and the method
        // returns -1.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{int.class, int.class, String.class});
            method.setAccessible(true);
            Object res = method.invoke(appOpsManager, op, info.uid, info.packageName);
            // The boxed Integer returned by invoke is unboxed here.
            return (int) res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * If no activity handles the per-app details screen, the method falls back to the list of all
     * installed apps.
     */
    public static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }


    public static String[] getRequestedPermissions(Context context) {
        // Starts as an empty array, so a NameNotFoundException returns an empty array instead of
        // null.
        String[] requestedPermissions = new String[0];
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requestedPermissions = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return requestedPermissions;
    }

    @TargetApi(23)
    public static boolean isPermissionGranted(Context context, String permission) {
        // The runtime permission check is the default result and stands for ordinary permissions
        // such as CAMERA on API 23 and later. The special keys below overwrite it; for example,
        // USAGE_ACCESS_SETTINGS uses the app-op result instead.
        boolean isGranted = isRuntimePermissionGranted(context, permission);

        if (TextUtils.equals(permission, "ivy.permission.USAGE_ACCESS_SETTINGS")) {
            isGranted = isUsageAccessGranted(context);
        } else if (TextUtils.equals(permission, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            isGranted = canDrawOverlays(context);
        } else if (TextUtils.equals(permission, Manifest.permission.BIND_DEVICE_ADMIN)) {
            // Device admin returns immediately and so skips the log line below.
            return isDeviceAdminActive(context);
        } else if (TextUtils.equals(permission, "ivy.permission.access_service")) {
            isGranted = isAccessibilityServiceEnabled(context);
        }
        // Every result except device admin is logged at error level under the tag "rqy".
        Log.e("rqy", permission + "--isGranted=" + isGranted);
        return isGranted;
    }

    /**
     * 是否开启辅助功能
     */
    @TargetApi(23)
    public static boolean isAccessibilityServiceEnabled(Context context) {
        // Matches by package only, so any enabled accessibility service belonging to this app
        // counts as granted.
        boolean isGranted = false;
        Set<ComponentName> services = getEnabledAccessibilityServices(context);
        for (ComponentName name : services) {
            if (TextUtils.equals(name.getPackageName(), context.getPackageName())) {
                isGranted = true;
                break;
            }
        }
        return isGranted;
    }

    /**
     * 是否可以在其他应用上弹出悬浮窗
     */
    @TargetApi(23)
    public static boolean canDrawOverlays(Object object) {
        // Below API 23 overlays need no grant, so the method returns true. Only an Activity or a
        // support Fragment is checked against the setting; any other object returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (object instanceof Activity) {
            return Settings.canDrawOverlays(((Activity) object).getBaseContext());
        } else if (object instanceof Fragment) {
            return Settings.canDrawOverlays(((Fragment) object).getActivity().getBaseContext());
        }
        return true;
    }

    public static Set<ComponentName> getEnabledAccessibilityServices(Context context) {
        // The setting holds a ':'-separated list of flattened component names.
        String settingValue = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // When the setting has never been written it is null, and an empty immutable set is
        // returned.
        if (settingValue == null) return Collections.emptySet();
        Set<ComponentName> services = new HashSet<ComponentName>();
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(settingValue);
        while (splitter.hasNext()) {
            // For example, "com.a/.Svc:com.b/com.b.Other" gives two components, and the first
            // class expands to com.a.Svc. An entry without '/' unflattens to null and is skipped.
            ComponentName component = ComponentName.unflattenFromString(splitter.next());
            if (component != null) {
                services.add(component);
            }
        }
        return services;
    }
}
