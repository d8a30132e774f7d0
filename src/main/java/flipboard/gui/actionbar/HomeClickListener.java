/*
 * Forwards a home-button tap to the hosting Activity as android.R.id.home with a new
 * ActionMenuItem, keeping the bar's menuSelecting true only during that call, even if it throws.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.view.View;

final class HomeClickListener implements View.OnClickListener {
    final FLActionBar bar;
    HomeClickListener(FLActionBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onClick(View view) {
        bar.menuSelecting = true;
        try {
            ((Activity) bar.getContext()).onMenuItemSelected(android.R.id.home,
                    new ActionMenuItem(bar.getContext(), 0, 0, 0, null));
        } finally {
            bar.menuSelecting = false;
        }
    }
}
