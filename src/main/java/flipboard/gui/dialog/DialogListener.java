/*
 * Callbacks that dialog fragments and their click listeners invoke, each passing the fragment so
 * one listener can tell several dialogs apart.
 */
package flipboard.gui.dialog;

import android.support.v4.app.DialogFragment;

public interface DialogListener {
    void onNegativeClick(DialogFragment dialog);

    void onItemSelected(DialogFragment dialog, int which);

    void onPositiveClick(DialogFragment dialog);

    void onDialogCancelled(DialogFragment dialog);

    void onDialogDismissed(DialogFragment dialog);
}
