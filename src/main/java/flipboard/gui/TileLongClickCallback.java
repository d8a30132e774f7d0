/*
 * Runs for each TileSectionHost ancestor of a long-pressed tile. It starts dragging that tile only
 * when the host reports zero visible tiles, so a long press at other times does nothing.
 */
package flipboard.gui;

import android.view.View;

import flipboard.util.ObjectConsumer;

final class TileLongClickCallback implements ObjectConsumer {
    final TileLongClickListener parent;
    final View view;

    TileLongClickCallback(TileLongClickListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void accept(Object host) {
        TileSectionHost tileSectionHost = (TileSectionHost) host;
        if (tileSectionHost.getVisibleTileCount() == 0) {
            tileSectionHost.beginDrag(view);
        }
    }
}
