/*
 * Ends the progress display of an AccountChooserCallback: hides its anchor view and switches its
 * dialog text to the finished message.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;

final class HideProgressRunnable implements Runnable {
    final AccountChooserCallback holder;

    HideProgressRunnable(AccountChooserCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.anchorView.setVisibility(View.GONE);
        holder.dialog.setText(holder.activity.getResources().getString(R.string.progress_finished_message));
    }
}
