/*
 * Handles the rate button: it records rate_state as yes, opens the configured app download URL in
 * a view intent, and enqueues a rate clicked usage event.
 */
package flipboard.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import flipboard.tracking.UsageEvent;
import flipboard.model.AppConfig;

final class RateYesClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final FlipboardService service;
    final AppConfig updateInfo;

    RateYesClickListener(FlipboardService service, Activity activity, AppConfig appConfig) {
        this.service = service;
        this.activity = activity;
        this.updateInfo = appConfig;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // The preference is committed before the activity starts, so the choice is already stored
        // if startActivity throws.
        this.service.prefs.edit().putString("rate_state", "yes").commit();
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.updateInfo.appDownloadURL.toString())));
        UsageEvent usageEvent = new UsageEvent("user-notification");
        usageEvent.put("reason", "rate clicked");
        usageEvent.enqueue();
    }
}
