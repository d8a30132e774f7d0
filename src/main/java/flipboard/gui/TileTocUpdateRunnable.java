package flipboard.gui;

/**
 * To update coverstory only when the tocitem gets updated
 */
final class TileTocUpdateRunnable implements Runnable {
    final TileContainer tile;

    TileTocUpdateRunnable(TileContainer tile) {
        this.tile = tile;
    }

    @Override
    public final void run() {
        // Runs on the main thread after a NEW_TOC_ITEM event from the section.
        tile.refreshCoverStory();
    }
}
