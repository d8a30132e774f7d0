/*
 * Builds and shows the alert that ends a first run after an ItemException carrying an "alert"
 * item; the item's likeText is the message and OK only closes it.
 */
package flipboard.activities;

import android.app.AlertDialog;

import flipboard.app.R;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.model.FeedItem;

final class ShowAlertRunnable implements Runnable {
    final FeedItem item;
    final FirstRunUpdateObserver parent;

    ShowAlertRunnable(FirstRunUpdateObserver firstRunUpdateObserver, FeedItem feedItem) {
        this.parent = firstRunUpdateObserver;
        this.item = feedItem;
    }

    @Override
    public final void run() {
        AlertDialog.Builder setPositiveButton = new CustomDialogBuilder(this.parent.activity).setTitle(R.string.alertTitle).setMessage(this.item.likeText.toString()).setPositiveButton(R.string.ok, null);
        // The link is the item's commentText, or the app config's helpURLString when that is null;
        // with neither, no open-link button is added.
        String str = this.item.commentText != null ? this.item.commentText : this.parent.activity.service.getAppConfig().helpURLString;
        if (str != null) {
            setPositiveButton.setNeutralButton(R.string.alertOpenLink, new OpenAlertLinkListener(this, str));
        }
        this.parent.activity.showAlert(setPositiveButton);
    }
}
