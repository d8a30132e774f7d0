/*
 * Menu click handler that asks the detail activity's content view to log its debug information.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.item.FlipMagView;

/**
 * Debug entry "Dump Flipmag Data": logs the magazine's page data.
 */
final class DetailItemExpandListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;

    DetailItemExpandListener(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    /**
     * The cast fails with ClassCastException when the content view is not a FlipMagView.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ((FlipMagView) this.activity.contentView).logDebugInfo();
        return true;
    }
}
