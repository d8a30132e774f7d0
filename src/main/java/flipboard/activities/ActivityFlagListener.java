/*
 * Forwards a network-state callback to the activity, calling onNetworkReconnect only when the
 * second argument is Boolean true.
 */
package flipboard.activities;

import flipboard.util.Callback;

final class ActivityFlagListener implements Callback {
    final FlipboardActivity activity;

    ActivityFlagListener(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    @Override
    public final void onEvent(Object obj, Object obj2, Object obj3) {
        // obj2 must be a Boolean; any other type fails the cast, and null fails on unboxing.
        if (((Boolean) obj2).booleanValue()) {
            this.activity.onNetworkReconnect();
        }
    }
}
