/*
 * Does its work only while FlipboardActivity.sessionStarted is false, and calls markSessionStarted
 * before anything else. It then shows at most one compatibility warning and starts the service's
 * download manager. The warnings are tested in a fixed order: non-China build running in China,
 * screen over 7.5 inches, incapable device, unset date. The first warning whose condition holds
 * and whose shouldWarn key allows it is shown and also enqueued as an incompatible usage event
 * with a reason.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.tracking.UsageEvent;
import flipboard.service.FlipboardService;

final class StartupCompatibilityCheck implements Runnable {
    final FlipboardActivity activity;

    StartupCompatibilityCheck(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    @Override
    public final void run() {
        // markSessionStarted is called before any dialog is built, ahead of the checks that
        // follow.
        if (!FlipboardActivity.sessionStarted) {
            FlipboardActivity.markSessionStarted();
            // shouldWarn runs only after the region tests pass. If it returns false, the chain
            // moves on to the screen-size test instead of stopping.
            if (!FlipboardService.isChinaRelease && FlipboardService.instance.isInChina() && this.activity.shouldWarn("china")) {
                CustomDialogBuilder customDialogBuilder = new CustomDialogBuilder(this.activity);
                String string = this.activity.getResources().getString(R.string.china_warning_message);
                String str = FlipboardService.instance.getAppConfig().appDownloadURLChina;
                // With a China download URL, the message gains a link prompt and the dialog offers
                // open-link and cancel buttons; without one, it offers only OK.
                if (str != null) {
                    string = string + " " + this.activity.getResources().getString(R.string.china_link_prompt);
                    customDialogBuilder.setPositiveButton(this.activity.getString(R.string.china_link_button), new OpenChinaUrlClickListener(this, str));
                    customDialogBuilder.setNegativeButton(R.string.cancel_button, null);
                } else {
                    customDialogBuilder.setPositiveButton(R.string.ok_button, null);
                }
                customDialogBuilder.setMessage(string);
                this.activity.showAlert(customDialogBuilder);
                UsageEvent usageEvent = new UsageEvent("incompatible");
                usageEvent.put("reason", "not optimized for china");
                usageEvent.enqueue();
            } else if (FlipboardApplication.instance.getScreenInches() > 7.5f && this.activity.shouldWarn("screen")) {
                AlertDialog.Builder customDialogBuilder2 = new CustomDialogBuilder(this.activity);
                customDialogBuilder2.setPositiveButton(R.string.ok_button, null);
                customDialogBuilder2.setMessage(R.string.screen_too_big_message);
                this.activity.showAlert(customDialogBuilder2);
                UsageEvent usageEvent2 = new UsageEvent("incompatible");
                usageEvent2.put("reason", "screen is too big");
                usageEvent2.enqueue();
            } else if (!FlipboardApplication.instance.isCapable() && this.activity.shouldWarn("compat")) {
                AlertDialog.Builder customDialogBuilder3 = new CustomDialogBuilder(this.activity);
                customDialogBuilder3.setPositiveButton(R.string.ok_button, null);
                customDialogBuilder3.setMessage(R.string.incompatible_device_message);
                this.activity.showAlert(customDialogBuilder3);
                UsageEvent usageEvent3 = new UsageEvent("incompatible");
                usageEvent3.put("reason", "not compatible");
                usageEvent3.enqueue();
            } else if (!FlipboardApplication.isDateSet() && this.activity.shouldWarn("date")) {
                AlertDialog.Builder customDialogBuilder4 = new CustomDialogBuilder(this.activity);
                customDialogBuilder4.setPositiveButton(R.string.ok_button, null);
                customDialogBuilder4.setMessage(R.string.date_not_set_message);
                this.activity.showAlert(customDialogBuilder4);
                UsageEvent usageEvent4 = new UsageEvent("incompatible");
                usageEvent4.put("reason", "date not set");
                usageEvent4.enqueue();
            }
            // The download manager starts on the first run whether or not a warning was shown.
            this.activity.service.startDownloadManager();
        }
    }
}
