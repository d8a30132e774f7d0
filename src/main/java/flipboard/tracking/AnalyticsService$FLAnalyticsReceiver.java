/*
 * Passes each received broadcast on to the Google Analytics AnalyticsReceiver unless the stored
 * analytics_tracker setting is 1; any exception from that receiver is logged as a warning and
 * swallowed.
 */
package flipboard.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.AnalyticsReceiver;

import flipboard.util.Logger2;

public class AnalyticsService$FLAnalyticsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2 logger = AnalyticsService.log;
        (new Object[1])[0] = intent;
        // A missing setting reads as -1, so broadcasts are also forwarded before
        // AnalyticsService.start has stored a choice.
        if (context.getSharedPreferences("flipboard_settings", 0).getInt("analytics_tracker", -1) != 1) {
            try {
                new AnalyticsReceiver().onReceive(context, intent);
            } catch (Exception e) {
                Logger2.main.warningException(e);
            }
        }
    }
}
