/*
 * Reports a failed image upload: handles any dialog tagged "uploading" and shows an error dialog
 * tagged "error" with a fixed title, message and OK button.
 */
package flipboard.activities;

import android.support.v4.app.d;

import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.app.R;

final class UploadFailedRunnable implements Runnable {
    final UploadImageCallback owner;

    UploadFailedRunnable(UploadImageCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        d dialogFragment = (d)
                this.owner.activity.m().a("uploading");
        // The tag lookup can return null, and then only the error dialog is shown.
        if (dialogFragment != null) {
            dialogFragment.a();
        }

        OptionsDialogFragment optionsDialog = new OptionsDialogFragment();
        optionsDialog.setTitleRes(R.string.uploadFailedTitle);
        optionsDialog.setMessageRes(R.string.uploadFailedMessage);
        optionsDialog.setNeutralButtonRes(R.string.okButton);
        optionsDialog.a(
                this.owner.activity.m(), "error");
    }
}
