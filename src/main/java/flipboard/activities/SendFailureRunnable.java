/*
 * Reports a failed message send on the main thread. If the host activity exists and is resumed, it
 * handles any dialog tagged "uploading", then shows an error dialog tagged "error" with an OK
 * button.
 */
package flipboard.activities;

import android.support.v4.app.d;

import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.tracking.HttpNetworkClient;
import flipboard.app.R;

final class SendFailureRunnable implements Runnable {
    final SendMessageCallback owner;

    SendFailureRunnable(SendMessageCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.owner.activity.k();
        // When the host is missing or not resumed, nothing is shown and the failure is not
        // reported later.
        if (flipboardActivity != null && flipboardActivity.resumed) {
            d dialogFragment = (d)
                    this.owner.activity.m().a("uploading");
            if (dialogFragment != null) {
                dialogFragment.a();
            }

            String errorMessage;
            // The message depends on two tests: whether referenceId is set, and whether the
            // network client reports it is available. With a referenceId and no network, for
            // example, the reference offline message is used.
            if (this.owner.activity.referenceId != null) {
                errorMessage = this.owner.activity.b(HttpNetworkClient.instance.isAvailable() ? R.string.referenceSendFailedMessage : R.string.referenceSendFailedOfflineMessage);
            } else {
                errorMessage = this.owner.activity.b(HttpNetworkClient.instance.isAvailable() ? R.string.sendFailedMessage : R.string.sendFailedOfflineMessage);
            }

            OptionsDialogFragment optionsDialog = new OptionsDialogFragment();
            // The title uses the same referenceId test as the message.
            optionsDialog.setTitleRes((this.owner.activity.referenceId != null) ? R.string.referenceSendFailedTitle : R.string.sendFailedTitle);
            optionsDialog.setMessage(errorMessage);
            optionsDialog.setNeutralButtonRes(R.string.okButton);
            optionsDialog.a(
                    this.owner.activity.m(), "error");
        }
    }
}
