/*
 * Resets the service session on every broadcast it receives. The intent's action is not checked,
 * so the registered filter alone decides what triggers it.
 */
package flipboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.util.Logger2;

final class ServiceEventReceiver extends BroadcastReceiver {
    final FlipboardService service;

    ServiceEventReceiver(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger2 logger2 = FlipboardService.LOG2;
        this.service.resetSession();
    }
}
