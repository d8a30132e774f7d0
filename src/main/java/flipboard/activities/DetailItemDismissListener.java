/*
 * Menu click handler that asks the detail activity's content view, taken as a FlipMagView, to dump
 * its HTML.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.item.FlipMagView;

/**
 * Debug entry "Dump Flipmag HTML": dumps the magazine's HTML.
 */
final class DetailItemDismissListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;

    DetailItemDismissListener(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ((FlipMagView) this.activity.contentView).dumpHtml();
        // Returning true marks the click as consumed.
        return true;
    }
}
