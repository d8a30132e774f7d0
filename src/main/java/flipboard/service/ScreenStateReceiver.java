/*
 * Tracks screen broadcasts. Screen off sets isOffline to false; the user unlocking sets it to true
 * and resumes the network client when the service is in the background. Screen on changes nothing.
 */
package flipboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.tracking.HttpNetworkClient;
import flipboard.util.Logger2;

final class ScreenStateReceiver extends BroadcastReceiver {
    final FlipboardService service;

    ScreenStateReceiver(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
            Logger2 activityLog = FlipboardActivity.activityLog;
            this.service.isOffline = false;
        } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
            Logger2 activityLog = FlipboardActivity.activityLog;
        } else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
            Logger2 activityLog = FlipboardActivity.activityLog;
            this.service.isOffline = true;
            // Network resumption is tied to USER_PRESENT, not SCREEN_ON, so lighting a locked
            // screen does not resume it.
            if (this.service.inBackground) {
                HttpNetworkClient.instance.resumeNetwork();
            }
        }
    }
}
