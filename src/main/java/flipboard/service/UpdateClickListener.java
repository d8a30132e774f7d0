/*
 * Handles the update button by opening the app's store listing and records an update clicked usage
 * event. Barnes devices get a device-specific store intent; other devices get the configured
 * download URL.
 */
package flipboard.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import flipboard.tracking.UsageEvent;
import flipboard.model.AppConfig;

final class UpdateClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final FlipboardService service;

    UpdateClickListener(FlipboardService service, Activity activity) {
        this.service = service;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        AppConfig appConfig = FlipboardService.instance.getAppConfig();
        String gpUrl = appConfig.appDownloadURL;
        // With no download URL configured nothing is opened, even on Barnes devices, but the usage
        // event is still enqueued.
        if (gpUrl != null) {
            if (FlipboardService.isBarnesDevice) {
                Intent launchIntent = new Intent();
                // The Barnes store path ignores the URL and opens a fixed product through the
                // store's detail action.
                launchIntent.setAction("com.bn.sdk.shop.details");
                launchIntent.putExtra("product_details_ean", "2940043906816");
                this.activity.startActivity(launchIntent);
            } else {
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(gpUrl.toString())));
            }
        }
        UsageEvent usageEvent = new UsageEvent("user-notification");
        usageEvent.put("reason", "update clicked");
        usageEvent.enqueue();
    }
}
