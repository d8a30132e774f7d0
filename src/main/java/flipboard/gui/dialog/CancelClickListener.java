/*
 * Cancels the owning MessageDialog when its close button is clicked; showCloseButton installs this
 * listener.
 */
package flipboard.gui.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final MessageDialog owner;

    CancelClickListener(MessageDialog messageDialog) {
        this.owner = messageDialog;
    }

    @Override
    public final void onClick(View v) {
        owner.cancel();
    }
}
