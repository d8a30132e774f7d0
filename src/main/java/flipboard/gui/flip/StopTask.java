/*
 * A Runnable that asks its owning FlipContainerView to schedule an automatic flip.
 */
package flipboard.gui.flip;

final class StopTask implements Runnable {
    final FlipContainerView owner;

    StopTask(FlipContainerView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() { owner.scheduleAutoFlip(); }
}
