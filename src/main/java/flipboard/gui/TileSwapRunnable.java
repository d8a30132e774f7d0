/*
 * Performs a pending tile swap on the main thread. The new content becomes the front tile and the
 * back slot is cleared, then the swap is animated or finished at once.
 */
package flipboard.gui;

import flipboard.gui.flip.CollapsibleView;

final class TileSwapRunnable implements Runnable {
    final TileContainer tile;
    final BaseItemView oldTile;
    final BaseItemView newTile;

    TileSwapRunnable(TileContainer tile, BaseItemView newTile2, BaseItemView oldTile) {
        this.tile = tile;
        this.newTile = newTile2;
        this.oldTile = oldTile;
    }

    @Override
    public final void run() {
        tile.frontTile = newTile;
        tile.backTile = null;
        // With the back slot now null, the spinner stays visible only while the section is
        // updating.
        tile.updateBusyVisibility();
        TileSectionHost host = tile.getHost();
        // The host animates the flip inside the TOC page's parent, which must be a
        // CollapsibleView. Without a host or page, the swap completes immediately.
        if (host != null && tile.getTocPage() != null) {
            CollapsibleView container = (CollapsibleView) (tile.getTocPage().getParent());
            host.animateFlip(oldTile, newTile, container, new TileSwapEndRunnable(this));
        } else {
            new TileSwapEndRunnable(this).run();
        }
    }
}
