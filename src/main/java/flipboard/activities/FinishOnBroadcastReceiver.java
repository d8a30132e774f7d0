/*
 * Broadcast receiver that finishes its activity on every broadcast it receives, ignoring the
 * intent's action and extras. Which broadcasts arrive depends on how the receiver is registered.
 */
package flipboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.util.Logger2;

final class FinishOnBroadcastReceiver extends BroadcastReceiver {
    final FlipboardActivity activity;

    FinishOnBroadcastReceiver(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger2 log = FlipboardActivity.activityLog;
        Object[] args = new Object[]{this.activity};
        this.activity.finish();
    }
}
