/*
 * Applies a choice from the cache-location dialog: index 0 selects internal storage and any other
 * index selects external. It then redraws the settings list so the new location shows.
 */
package flipboard.activities;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.util.Logger2;

final class CacheTypeListener extends DialogListenerAdapter {
    final CacheConfigActivity activity;
    CacheTypeListener(CacheConfigActivity activity) {
        this.activity = activity;
    }
    @Override public final void onItemSelected(android.support.v4.app.DialogFragment dialog, int which) {
        Logger2 logger = Logger2.main;
        (new Object[1])[0] = which;
        activity.cacheLocation = which == 0?"internal":"external";
        activity.settingsAdapter.notifyDataSetChanged();
        dialog.a();
    }
}
