/*
 * Passes a click on a plain item row set up by OptionsDialogFragment to its DialogListener's
 * onItemSelected with the row index; without a listener nothing happens.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;

final class ItemsClickListener implements DialogInterface.OnClickListener {
    final OptionsDialogFragment owner;

    ItemsClickListener(OptionsDialogFragment optionsDialogFragment) {
        this.owner = optionsDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null) {
            owner.listener.onItemSelected(owner, which);
        }
    }
}
