/*
 * TimerTask that opens SettingsActivity from TOCActivity when it fires. It runs on the scheduling
 * Timer's thread, not the main thread.
 */
package flipboard.activities;

import android.content.Intent;

import java.util.TimerTask;

final class SettingsOpenTask extends TimerTask {
    final TOCActivity activity;

    SettingsOpenTask(final TOCActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
    }
}
