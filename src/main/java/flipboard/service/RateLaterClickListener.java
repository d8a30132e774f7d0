/*
 * Handles the rate-later button: it synchronously commits rate_state as later to the service
 * preferences and enqueues a user-notification usage event with reason rate later.
 */
package flipboard.service;

import android.content.DialogInterface;

import flipboard.tracking.UsageEvent;

final class RateLaterClickListener implements DialogInterface.OnClickListener {
    final FlipboardService service;

    RateLaterClickListener(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        this.service.prefs.edit().putString("rate_state", "later").commit();
        UsageEvent usageEvent = new UsageEvent("user-notification");
        usageEvent.put("reason", "rate later");
        usageEvent.enqueue();
    }
}
