package flipboard.gui;

import android.view.View;

final class TileFlipRunnable implements Runnable {
    final TileContainer tile;
    final BaseItemView newTile;

    TileFlipRunnable(TileContainer tile, BaseItemView newTile) {
        this.tile = tile;
        this.newTile = newTile;
    }

    @Override
    public final void run() {
        // Still attached to the same backtile as when this was posted
        // to the handler
        if (tile.backTile == newTile) {
            // Swap without animation: the back tile is shown and promoted to front, the old front
            // is removed, and the back slot is left empty.
            tile.backTile.setVisibility(View.VISIBLE);
            if (tile.frontTile != null) {
                tile.removeView(tile.frontTile);
            }
            tile.frontTile = tile.backTile;
            tile.backTile = null;
            tile.updateBusyVisibility();
        }
    }
}
