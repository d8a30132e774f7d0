/*
 * Confirm button of the sign-out screen. It closes the dialog, logs the account out of its
 * service, returns result code 10 to the caller and finishes.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class SignOutConfirmListener implements DialogInterface.OnClickListener {
    final ReadLaterSignOutActivity activity;

    SignOutConfirmListener(ReadLaterSignOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialogSafely(dialog);
        activity.service.logoutService(activity.accountId);
        // tell the caller the account was signed out
        activity.setResult(10);
        activity.finish();
    }
}
