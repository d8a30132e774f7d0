/*
 * Handles a failed URL reservation on the main thread. It hides the link progress indicator and
 * builds an options dialog, tagged error, with the shorten-error title, message and a single OK
 * button.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.OptionsDialogFragment;

final class ShowUrlErrorRunnable implements Runnable {
    final UrlReserveCallback parent;
    ShowUrlErrorRunnable(UrlReserveCallback parent) {
        this.parent = parent;
    }
    @Override public final void run() {
        parent.owner.t().findViewById(R.id.link_progress).setVisibility(View.GONE);
        OptionsDialogFragment dialog = new OptionsDialogFragment();
        dialog.setTitleRes(R.string.shorten_error_title);
        dialog.setMessageRes(R.string.shorten_error_message);
        dialog.setNeutralButtonRes(R.string.ok);
        dialog.a(parent.owner.m(), "error");
    }
}
