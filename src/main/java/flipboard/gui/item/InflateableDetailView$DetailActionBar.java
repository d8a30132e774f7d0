/*
 * An action bar that never reports itself opaque and starts with a new, empty action menu.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.FLActionBar;

/** Action bar for detail views, set up with an empty menu */
public class InflateableDetailView$DetailActionBar extends FLActionBar {
    /**
     * The context must be an Activity, or the cast here throws while the view is being
     * constructed.
     */
    public InflateableDetailView$DetailActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((Activity) getContext()).getMenuInflater();
        setMenu(new ActionMenu(getContext()));
    }

    @Override
    public final ActionMenu getMenu() {
        return menu;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }
}
