/*
 * Reports a negative-button click to the fragment's listener, which OptionsDialogFragment requires
 * to be set before attaching this; it is not null-checked here.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final OptionsDialogFragment owner;

    NegativeClickListener(OptionsDialogFragment optionsDialogFragment) {
        this.owner = optionsDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.listener.onNegativeClick(owner);
    }
}
