/*
 * Builds a MessageDialog from k() and the message held by BaseDialogFragment.
 */
package flipboard.gui.dialog;

import android.app.Dialog;

public final class MessageDialogFragment extends BaseDialogFragment {
    @Override
    public final Dialog d() {
        return new MessageDialog(k(), this.message);
    }
}
