/*
 * Passes a tap on a menu item's action view to the hosting Activity's onMenuItemSelected with -1
 * and the bound item.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.view.View;

final class MenuItemClickListener implements View.OnClickListener {
    final FLActionBar bar;
    final ActionMenuItem item;
    MenuItemClickListener(FLActionBar bar, ActionMenuItem item) {
        this.bar = bar;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        ((Activity) bar.getContext()).onMenuItemSelected(-1, item);
    }
}
