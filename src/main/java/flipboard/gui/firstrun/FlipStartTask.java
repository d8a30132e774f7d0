package flipboard.gui.firstrun;

import flipboard.gui.flip.Direction;
import flipboard.gui.flip.SinglePage;

/**
 * The <code>FlipStartTask</code> is a task that is responsible for starting the animation
 * that flips from the first page to second page.
 */
final class FlipStartTask implements Runnable {
    final AutoFlipTask hintTask;

    FlipStartTask(AutoFlipTask task) {
        this.hintTask = task;
    }

    /**
     * Runs on the main thread; it fills blank page bitmaps first so the hint flip has content to
     * show.
     */
    public final void run() {
        if (hintTask.owner.renderer.getPage(0).blank) {
            hintTask.owner.renderer.getPage(0).setBitmap(hintTask.owner.getPageData(0));
        }
        if (hintTask.owner.renderer.getPage(1).blank) {
            hintTask.owner.renderer.getPage(1).setBitmap(hintTask.owner.getPageData(1));
        }
        SinglePage item = FirstRunFlipView.startHintFlip(hintTask.owner, Direction.NEXT);
        if (item != null) {
            item.setFlipping(true);
            hintTask.pendingTask = new FlipAnimationTask(this, item);
            // Interaction may have started after posting; the item is still marked flipping.
            if (!hintTask.owner.userInteracting) {
                hintTask.owner.timer.scheduleAtFixedRate(hintTask.pendingTask, 0, 10);
            }
        }
    }
}
