/*
 * Stand-in for the HockeyApp SDK's crash manager: no crash reports are collected or sent.
 */
package net.hockeyapp.android;

import android.app.Activity;

public final class CrashManager {
    private CrashManager() {
    }

    public static void register(Activity activity, String appId, j listener) {
    }
}
