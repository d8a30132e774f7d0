/*
 * Runnable that makes the pulse hint view remove itself when run.
 */
package flipboard.gui;

final class PulseShowTask implements Runnable {
    final PulseHintView hintView;

    PulseShowTask(PulseHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public final void run() {
        this.hintView.removeSelf();
    }
}
