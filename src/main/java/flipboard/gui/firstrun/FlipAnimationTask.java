package flipboard.gui.firstrun;

import flipboard.gui.flip.SinglePage;

import java.util.TimerTask;

final class FlipAnimationTask extends TimerTask {
    final FlipStartTask flipStart;

    /**
     * The item being flipped.
     */
    final SinglePage item;

    // 1500ms to flip; initial velocity and acceleration of the flip.
    private final float initialVelocity = (float) ((Math.sqrt(260)) / -2.0);
    private final float acceleration = (initialVelocity * -2.0f) / 1500.0f;
    private long startTime = System.currentTimeMillis();
    private float velocity;

    FlipAnimationTask(FlipStartTask task, SinglePage item) {
        super();
        this.flipStart = task;
        this.item = item;
    }

    @Override
    public final void run() {
        if (flipStart.hintTask.owner.userInteracting) {
            cancel();
        } else {
            long now = System.currentTimeMillis();
            long elapsed = (now - startTime);

            // The current rotation of the item being flipped.
            velocity = initialVelocity + (acceleration * elapsed);
            // 57.2957... converts degrees to radians; velocity squared goes 65, then 0, then 65,
            // so the angle goes from PI to PI - 65 degrees and back.
            float newRotation = (float) (Math.PI - ((-1 * Math.pow(velocity, 2) + 65) / 57.295780181884766));

            // Update the item rotation.
            item.setAngle(newRotation);

            // After 1500 ms the item is snapped to PI and the flip state is torn down.
            if (elapsed > 1500 && !flipStart.hintTask.owner.userInteracting) {
                cancel();

                // Reset the flip state since we are finished with the
                // flip.
                flipStart.hintTask.owner.resetFlipState(false);

                // Fix the location of the item to the end of the flip.
                item.setAngle((float) (Math.PI));

                // Mark that the item is done flipping.
                item.setFlipping(false);
                item.animated = false;

                // Mark the end of the flip.
                flipStart.hintTask.owner.onFlipEnded();
            }
        }
    }
}
