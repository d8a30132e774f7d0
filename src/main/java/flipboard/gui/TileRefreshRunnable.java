package flipboard.gui;

/** Updates the busy view and rebinds the front tile. */
final class TileRefreshRunnable implements Runnable {
    final TileContainer tile;

    TileRefreshRunnable(TileContainer tile) {
        this.tile = tile;
    }

    @Override
    public final void run() {
        // Runs on the main thread for IN_PROGRESS events, so the front tile must already exist.
        tile.updateBusyVisibility();
        ((BaseItemView) tile.frontTile).bindItem();
    }
}
