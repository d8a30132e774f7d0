/*
 * Stand-in for the Google Analytics SDK's install-referrer receiver: it records and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {
    /**
     * The SDK's receiver stores the install referrer; this one drops it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
