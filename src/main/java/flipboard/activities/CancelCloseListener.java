/*
 * Cancelling a TOCActivity dialog just dismisses it through the activity's dismissDialogSafely,
 * with no other effect.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class CancelCloseListener implements DialogInterface.OnCancelListener {
    final TOCActivity activity;

    CancelCloseListener(final TOCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        this.activity.dismissDialogSafely(dialogInterface);
    }
}
