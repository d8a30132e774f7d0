package flipboard.gui;

import android.view.View;

import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;

final class TileLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        FlipboardService s = FlipboardService.instance;
        // The long press is always consumed, even when no drag starts.
        if (!s.isConnectedWifi() && !s.isOnCellular()) {
            // Each TileSectionHost ancestor gets a callback that may begin a drag.
            AndroidUtil.forEachAncestorOfType(view, TileSectionHost.class, new TileLongClickCallback(this, view));
        }
        return true;
    }
}
