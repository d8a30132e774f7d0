/*
 * Resets the compose draft: clears the text view, marks that no text has been entered, drops the
 * image and share link, and rebuilds the link preview from the emptied state.
 */
package flipboard.activities;

import android.widget.TextView;

final class ClearTextRunnable implements Runnable {
    final ComposeFragment owner;
    final TextView textView;
    ClearTextRunnable(ComposeFragment owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }
    @Override public final void run() {
        textView.setText("");
        owner.textEntered = false;
        ComposeFragment.dropImage(owner);
        owner.shareLink = null;
        owner.updateLinkPreview(owner.t());
    }
}
