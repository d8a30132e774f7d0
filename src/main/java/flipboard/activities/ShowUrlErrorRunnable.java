package flipboard.activities;

import android.view.View;

import flipboard.app.IdRes;
import flipboard.app.StringRes;
import flipboard.gui.dialog.OptionsDialogFragment;

final class ShowUrlErrorRunnable implements Runnable {
    final UrlReserveCallback parent;
    ShowUrlErrorRunnable(UrlReserveCallback parent) {
        this.parent = parent;
    }
    @Override public final void run() {
        // The spinner is hidden before the error dialog is shown.
        parent.owner.t().findViewById(IdRes.link_progress).setVisibility(View.GONE);
        OptionsDialogFragment dialog = new OptionsDialogFragment();
        dialog.setTitleRes(StringRes.shorten_error_title);
        dialog.setMessageRes(StringRes.shorten_error_message);
        dialog.setNeutralButtonRes(StringRes.ok);
        dialog.a(parent.owner.m(), "error");
    }
}
