/*
 * Main-thread task that shows the notice alert with an OK button. It adds a learn-more button,
 * wired to OpenUrlClickListener, only when the app config has a help URL.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.dialog.CustomDialogBuilder;

final class ShowDetailsDialogTask implements Runnable {
    final FirstRunUpdateObserver observer;

    ShowDetailsDialogTask(FirstRunUpdateObserver firstRunUpdateObserver) {
        this.observer = firstRunUpdateObserver;
    }

    @Override
    public final void run() {
        AlertDialog.Builder message = new CustomDialogBuilder(this.observer.activity).setTitle(R.string.notice_title).setMessage(R.string.notice_message);
        // A null listener means OK simply closes the dialog.
        message.setPositiveButton(R.string.ok_button, null);
        String str = this.observer.activity.service.getAppConfig().helpURLString;
        if (str != null) {
            message.setNeutralButton(R.string.learn_more_button, new OpenUrlClickListener(this, str));
        }
        this.observer.activity.showAlert(message);
    }
}
