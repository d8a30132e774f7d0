/*
 * A Runnable that tells its owning FlipContainerView that the renderer is ready.
 */
package flipboard.gui.flip;

final class StartTask implements Runnable {
    final FlipContainerView owner;

    StartTask(FlipContainerView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() { owner.onRendererReady(); }
}
