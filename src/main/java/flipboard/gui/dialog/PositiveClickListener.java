/*
 * Reports a positive-button click to the fragment's listener, which OptionsDialogFragment requires
 * to be set before attaching this; it is not null-checked here.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final OptionsDialogFragment owner;

    PositiveClickListener(OptionsDialogFragment optionsDialogFragment) {
        this.owner = optionsDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.listener.onPositiveClick(owner);
    }
}
