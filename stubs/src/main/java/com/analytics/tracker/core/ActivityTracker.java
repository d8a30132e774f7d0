/*
 * Stand-in for an outside activity-tracking library: it records and sends nothing.
 */
package com.analytics.tracker.core;

import android.app.Activity;
import android.content.Context;

public final class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance(Context context) {
        return instance;
    }

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
