/*
 * Passes a click on a single-choice row set up by OptionsDialogFragment to its DialogListener's
 * onItemSelected with the chosen index; without a listener nothing happens.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {
    final OptionsDialogFragment owner;

    ChoiceClickListener(OptionsDialogFragment optionsDialogFragment) {
        this.owner = optionsDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null) {
            owner.listener.onItemSelected(owner, which);
        }
    }
}
