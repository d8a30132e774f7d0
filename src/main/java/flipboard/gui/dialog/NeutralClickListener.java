/*
 * Click listener that OptionsDialogFragment attaches to the neutral button; it keeps the owning
 * fragment and, when clicked, reads that fragment's listener.
 */
package flipboard.gui.dialog;

import android.content.DialogInterface;

final class NeutralClickListener implements DialogInterface.OnClickListener {
    final OptionsDialogFragment owner;

    NeutralClickListener(OptionsDialogFragment optionsDialogFragment) {
        this.owner = optionsDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogListener listener = owner.listener;
        OptionsDialogFragment optionsDialogFragment = owner;
    }
}
