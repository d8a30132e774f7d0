package flipboard.gui.firstrun;

import flipboard.gui.flip.ScreenshotPool;
import flipboard.service.FlipboardService;

import java.util.TimerTask;

/**
 * The <code>AutoFlipTask</code> is responsible for starting a flip from the first page to the second page.
 */
final class AutoFlipTask extends TimerTask {
    /**
     * The view to flip.
     */
    final FirstRunFlipView owner;

    /**
     * The task used for the flip hint.
     */
    TimerTask pendingTask;

    AutoFlipTask(FirstRunFlipView view) {
        super();
        this.owner = view;
    }

    /**
     * Runs on the timer thread, so the flip itself is posted to the main thread.
     */
    public final void run() {
        if (ScreenshotPool.instance != null && !owner.userInteracting) {
            FlipboardService.instance.runOnMainThread(new FlipStartTask(this));
        }
    }

    @Override
    public final boolean cancel() {
        // Also stops a flip animation already in progress.
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
        return super.cancel();
    }
}
