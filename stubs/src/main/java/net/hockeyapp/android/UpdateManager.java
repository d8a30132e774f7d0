/*
 * Stand-in for the HockeyApp SDK's update manager: no update check is made.
 */
package net.hockeyapp.android;

import android.app.Activity;

public final class UpdateManager {
    private UpdateManager() {
    }

    public static void register(Activity activity, String url, String appId) {
    }
}
