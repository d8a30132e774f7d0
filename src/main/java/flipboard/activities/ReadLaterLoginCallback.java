/*
 * On confirming the read-later log-in prompt, stores the item as the activity's pendingItem and
 * starts ReadLaterActivity for a result with request code 1, asking it to finish after a
 * successful log-in.
 */
package flipboard.activities;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;

final class ReadLaterLoginCallback extends DialogListenerAdapter {
    final ReadLaterListener parent;

    ReadLaterLoginCallback(ReadLaterListener readLaterListener) {
        super();
        this.parent = readLaterListener;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        // The item is stored before the launch so it is in place when the activity result comes
        // back.
        this.parent.activity.pendingItem = this.parent.item;
        this.parent.activity.startActivityForResult(new Intent(this.parent.activity, ReadLaterActivity.class).putExtra("finishOnSuccessfulLogin", true), 1);
    }
}
