package flipboard.gui.firstrun;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.tracking.UsageEvent;

import java.util.TimerTask;

/**
 * This task shows an info message to the user hinting them to swipe.
 */
final class SwipeHintTask extends TimerTask {
    final FirstRunFlipView owner;

    SwipeHintTask(FirstRunFlipView view) {
        super();
        this.owner = view;
    }

    /**
     * Runs on the timer thread, not the main thread; the context must be a FlipboardActivity.
     */
    public void run() {
        UsageEvent.logEvent("FirstRun Hint Swipe", null);
        IconToast.showInfo((FlipboardActivity) owner.getContext(), owner.getResources()
                .getString(R.string.swipe_hint));
    }
}
