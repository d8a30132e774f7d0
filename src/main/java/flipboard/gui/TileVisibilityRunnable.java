package flipboard.gui;

/**
 * Updates visibility when the section finishes updating.
 */
final class TileVisibilityRunnable implements Runnable {
    final TileContainer tile;

    TileVisibilityRunnable(TileContainer tile) {
        this.tile = tile;
    }

    @Override
    public final void run() {
        // Posted for END_UPDATE, so the busy view can hide once updating stops.
        tile.updateBusyVisibility();
    }
}
