/*
 * Handles the positive button of the cache settings confirmation. It writes the activity's pending
 * cacheLocation and cacheSize to its preferences, runs a cache clear if one was requested, and
 * then closes the activity. Nothing changes on the device until this button is pressed.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.tracking.DownloadCache;

/**
 * Positive button of the cache confirmation: stores the chosen location and size, clears the
 * cache when that was asked for, and leaves the screen.
 */
final class CacheConfirmDialogListener extends DialogListenerAdapter {
    final CacheConfigActivity activity;

    CacheConfirmDialogListener(CacheConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialog) {
        // commit writes the values synchronously, so both are stored before the cache is cleared
        // and before the screen finishes.
        this.activity.prefs.edit()
                .putString("cache_location", this.activity.cacheLocation)
                .putString("cache_size", this.activity.cacheSize)
                .commit();
        // The flag is reset after the clear, so the clear runs only once for each request, even if
        // this listener fires again.
        if (this.activity.cacheCleared) {
            DownloadCache.instance.clear();
            this.activity.cacheCleared = false;
        }
        this.activity.finish();
    }
}
