/*
 * Opens the overflow popup anchored on the tapped button when the bar has overflow items and
 * tracks no popup; otherwise the tap does nothing.
 */
package flipboard.gui.actionbar;

import android.view.View;

final class OverflowClickListener implements View.OnClickListener {
    final FLActionBar bar;
    OverflowClickListener(FLActionBar bar) {
        this.bar = bar;
    }
    @Override
    public final void onClick(View view) {
        if (bar.getOverflowItems().size() > 0 && bar.overflowMenu == null) {
            bar.overflowMenu = new ActionOverflowPopup(bar.activity, bar, view, bar.getOverflowItems());
            bar.overflowMenu.show();
        }
    }
}
