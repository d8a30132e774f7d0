package flipboard.gui;

import android.view.View;

import flipboard.util.AndroidUtil;

final class TileLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        // The long press is always consumed, even when no drag starts.
        // Each TileSectionHost ancestor gets a callback that may begin a drag.
        AndroidUtil.forEachAncestorOfType(view, TileSectionHost.class, new TileLongClickCallback(this, view));
        return true;
    }
}
