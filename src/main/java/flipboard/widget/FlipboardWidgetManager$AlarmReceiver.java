/*
 * Alarm broadcast handler: unless the session says to skip the refresh (passing six hours in
 * milliseconds), it refreshes every widget and cancels the repeating alarm once none remain; a
 * throttled refresh returns -1 and leaves the alarm running.
 */
package flipboard.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.service.FlipboardService;

public class FlipboardWidgetManager$AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!FlipboardService.instance.getSession().shouldSkipRefresh(21600000)
                && FlipboardWidgetManager.getInstance(context).updateWidgets(false) == 0) {
            // no widgets left, stop the alarm
            FlipboardWidgetManager.getInstance(context).scheduleAlarm(-1, false);
        }
    }
}
