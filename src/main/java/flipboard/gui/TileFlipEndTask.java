/*
 * Posted after a tile flip's delay; run calls back into the host, which lowers its flip count and
 * then runs the flip's own end.
 */
package flipboard.gui;

/**
 * Runs when a tile flip is over: the host counts it done and runs the flip's own end.
 */
final class TileFlipEndTask implements Runnable {
    final TileSectionHost host;
    final Runnable onEnd;

    TileFlipEndTask(TileSectionHost host, Runnable onEnd) {
        this.host = host;
        this.onEnd = onEnd;
    }

    @Override
    public final void run() {
        host.onTileFlipEnded(onEnd);
    }
}
