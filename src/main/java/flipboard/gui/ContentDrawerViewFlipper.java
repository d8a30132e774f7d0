/*
 * ViewFlipper whose children are all ContentDrawerView pages; it can rebind every page's adapter
 * and return the page currently shown.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The stack of drawer pages: each folder opened is pushed and shown, back shows the one before.
 */
public final class ContentDrawerViewFlipper extends ViewFlipper {

    public ContentDrawerViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every drawer page binds its rows again. */
    public final void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is cast, so a child of any other type throws ClassCastException here.
            ContentDrawerView drawer = (ContentDrawerView) getChildAt(i);
            // A page with no adapter yet is skipped.
            if (drawer.getAdapter() != null) {
                drawer.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /** The drawer page shown, or null while there is none. */
    public final ContentDrawerView getCurrentDrawer() {
        return (ContentDrawerView) getCurrentView();
    }
}
