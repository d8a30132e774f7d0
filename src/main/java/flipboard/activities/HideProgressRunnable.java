package flipboard.activities;

import android.view.View;

import flipboard.app.StringRes;

/**
 * Hides the anchor view and replaces the dialog text with the finished message.
 */
final class HideProgressRunnable implements Runnable {
    final AccountChooserCallback holder;

    HideProgressRunnable(AccountChooserCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.anchorView.setVisibility(View.GONE);
        holder.dialog.setText(holder.activity.getResources().getString(StringRes.progress_finished_message));
    }
}
