/*
 * Delayed retry posted by scheduleFlip. flipTiles rechecks every flip condition when it runs.
 */
package flipboard.gui;

final class TileTryFlipRunnable implements Runnable {
    final TileContainer tile;

    TileTryFlipRunnable(TileContainer tile) {
        this.tile = tile;
    }

    @Override
    public final void run() {
        tile.flipTiles();
    }
}
