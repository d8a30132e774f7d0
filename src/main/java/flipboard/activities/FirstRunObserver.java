/*
 * Consumer that reloads the first-run screen through reloadFirstRun whenever it is given a value;
 * the value itself is ignored.
 */
package flipboard.activities;

import flipboard.util.ObjectConsumer;

final class FirstRunObserver implements ObjectConsumer {
    final FirstRunActivity activity;

    FirstRunObserver(FirstRunActivity firstRunActivity) {
        this.activity = firstRunActivity;
    }

    @Override
    public final void accept(Object item) {
        this.activity.reloadFirstRun();
    }
}
