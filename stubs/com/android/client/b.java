/*
 * Stand-in for the ad and analytics SDK, which is not rebuilt here. Lifecycle calls, ads and events
 * do no work. d() hands back the remote config JSON, which is the text in remoteConfig ("{}" unless
 * it was given other text).
 */
package com.android.client;

import android.app.Activity;
import android.content.Context;

public class b {

    /** Remote config text that d() returns; null counts as "{}". */
    public static String remoteConfig = "{}";

    /** Starts the SDK for an activity or the application. */
    public static void a(Context context) {
    }

    /** An activity resumes. */
    public static void b(Activity activity) {
    }

    /** An activity pauses. */
    public static void c() {
    }

    /** An activity starts. */
    public static void a() {
    }

    /** An activity stops. */
    public static void b() {
    }

    /** Shows the ad at a placement such as "default", "inter" or "gift": none here. */
    public static void a(String placement) {
    }

    /** Logs an event: nowhere here. */
    public static void a(String category, String action, String label, int value) {
    }

    /** The remote config JSON, never null. */
    public static String d() {
        return remoteConfig == null ? "{}" : remoteConfig;
    }
}
