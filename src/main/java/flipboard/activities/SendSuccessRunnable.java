/*
 * Ends the compose flow after a message is sent: handles the "uploading" dialog, shows a
 * message-sent overlay and finishes the host activity.
 */
package flipboard.activities;

import android.support.v4.app.d;
import flipboard.app.R;

final class SendSuccessRunnable implements Runnable {
    final SendMessageCallback owner;

    SendSuccessRunnable(SendMessageCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FlipboardActivity flipboardActivity = (FlipboardActivity) this.owner.activity.k();
        if (flipboardActivity != null) {
            // The dialog is touched only while the host is resumed, but the overlay and finish run
            // whenever the host exists; a missing host skips everything.
            if (flipboardActivity.resumed) {
                d dialogFragment = (d)
                        this.owner.activity.m().a("uploading");
                if (dialogFragment != null) {
                    dialogFragment.a();
                }
            }

            flipboardActivity.getOverlayManager().showMessage(this.owner.activity.b(R.string.messageSent));
            flipboardActivity.finish();
        }
    }
}
