/*
 * Applies a choice from a list dialog to the cache setting: the picked name is stored on the
 * activity and its settings list is redrawn to show it.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.util.Logger;

final class CacheConfigDialogListener extends DialogListenerAdapter {
    final CacheConfigActivity activity;
    final String[] cacheNames;

    CacheConfigDialogListener(CacheConfigActivity activity, String[] cacheNames) {
        this.activity = activity;
        this.cacheNames = cacheNames;
    }

    @Override
    public void onItemSelected(DialogFragment dialogFragment, int selectedPosition) {
        Logger logger = Logger.main;
        (new Object[1])[0] = selectedPosition;

        // selectedPosition indexes cacheNames directly, so the dialog's items must be in the same
        // order as this array.
        this.activity.cacheSize = this.cacheNames[selectedPosition];
        this.activity.settingsAdapter.notifyDataSetChanged();
        dialogFragment.a();
    }
}
