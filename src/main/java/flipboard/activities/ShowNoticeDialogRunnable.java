/*
 * Shows the first-run notice dialog with fixed title and message resources and an OK button. When
 * the app config has a help URL, it adds a "more info" button that opens it through
 * OpenNoticeLinkListener.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.dialog.CustomDialogBuilder;

final class ShowNoticeDialogRunnable implements Runnable {
    final FirstRunActivity activity;

    ShowNoticeDialogRunnable(FirstRunActivity firstRunActivity) {
        this.activity = firstRunActivity;
    }

    @Override
    public final void run() {
        AlertDialog.Builder setPositiveButton = new CustomDialogBuilder(this.activity).setTitle(R.string.firstRunNoticeTitle).setMessage(R.string.firstRunNoticeMessage).setPositiveButton(R.string.ok, null);
        // getAppConfig is used without a null check, so the configuration must be loaded before
        // this runs.
        String str = this.activity.service.getAppConfig().helpURLString;
        if (str != null) {
            setPositiveButton.setNeutralButton(R.string.moreInfo, new OpenNoticeLinkListener(this, str));
        }
        this.activity.showAlert(setPositiveButton);
    }
}
