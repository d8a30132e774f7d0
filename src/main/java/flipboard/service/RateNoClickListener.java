/*
 * Handles the rate-denied button: it synchronously commits rate_state as no to the service
 * preferences and enqueues a user-notification usage event with reason rate denied.
 */
package flipboard.service;

import android.content.DialogInterface;

import flipboard.tracking.UsageEvent;

final class RateNoClickListener implements DialogInterface.OnClickListener {
    final FlipboardService service;

    RateNoClickListener(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        this.service.prefs.edit().putString("rate_state", "no").commit();
        UsageEvent usageEvent = new UsageEvent("user-notification");
        usageEvent.put("reason", "rate denied");
        usageEvent.enqueue();
    }
}
