/*
 * Finishes a tile swap by showing the new content and removing the old front view. It runs as the
 * flip animation's end callback or directly.
 */
package flipboard.gui;

import android.view.View;

final class TileSwapEndRunnable implements Runnable {
    final TileSwapRunnable flipRunnable;

    TileSwapEndRunnable(TileSwapRunnable flipRunnable) {
        this.flipRunnable = flipRunnable;
    }

    @Override
    public final void run() {
        flipRunnable.newTile.setVisibility(View.VISIBLE);
        if (flipRunnable.oldTile != null) {
            flipRunnable.tile.removeView(flipRunnable.oldTile);
        }
    }
}
