/*
 * Dialog button listener that only closes the clicked dialog through the sign-out activity's
 * dismissDialogSafely.
 */
package flipboard.activities;

import android.content.DialogInterface;

final class DialogDismissListener  implements DialogInterface.OnClickListener {
    final ReadLaterSignOutActivity activity;

    DialogDismissListener(ReadLaterSignOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialogSafely(dialog);
    }
}
