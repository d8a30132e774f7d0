/*
 * Menu click handler that hands the click to the detail activity's restartActivity and consumes
 * it; it keeps no state besides the activity.
 */
package flipboard.activities;

import android.view.MenuItem;

/**
 * The refresh entry of a magazine's detail: loads the magazine again from the start.
 */
final class DetailItemRefreshListener implements MenuItem.OnMenuItemClickListener {
    final DetailActivity activity;

    DetailItemRefreshListener(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.activity.restartActivity();
        return true;
    }
}
