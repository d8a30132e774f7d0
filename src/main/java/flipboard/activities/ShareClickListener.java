/*
 * Click handler that opens the compose fragment's account chooser, so the user can pick where to
 * share.
 */
package flipboard.activities;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final ComposeFragment owner;
    ShareClickListener(ComposeFragment owner) {
        this.owner = owner;
    }
    @Override public final void onClick(View v) {
        owner.openAccountChooser();
    }
}
