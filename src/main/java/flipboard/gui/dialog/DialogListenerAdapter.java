/*
 * Implements every DialogListener callback as an empty method, so a listener can extend this class
 * and override only the events it needs.
 */
package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

public class DialogListenerAdapter implements DialogListener {
    @Override
    public void onPositiveClick(DialogFragment dialog) {
    }

    @Override
    public void onNegativeClick(DialogFragment dialog) {
    }

    @Override
    public void onItemSelected(DialogFragment dialog, int which) {
    }

    @Override
    public void onDialogCancelled(DialogFragment dialog) {

    }

    @Override
    public void onDialogDismissed(DialogFragment dialog) {

    }
}
