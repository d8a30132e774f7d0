/*
 * Remembers where a touch began and, for each later move, tests whether the finger has gone far
 * enough across the flip axis the back way. A caller builds one per ACTION_DOWN, calls
 * isFlipGesture on each move, and reads finished to stop handing the gesture's events to views.
 */
package flipboard.util;

import android.content.res.Resources;
import android.view.MotionEvent;

/**
 * Follows one touch gesture from its finger down to tell a back flip: a swipe across the flip
 * axis, rightwards when pages flip vertically, downwards when they flip horizontally. Once a back
 * flip is seen, and back is allowed, the gesture is finished and its remaining events are not
 * for the views.
 */
public final class TouchTracker {

    /** How far, in dp, the finger must travel across the flip axis. */
    private static final float MIN_DISTANCE_DP = 100;

    private final float startX;

    private final float startY;

    private final boolean verticalFlips;

    private final boolean backPressEnabled;

    private final float minDistance;

    public boolean finished;

    public TouchTracker(MotionEvent down, boolean verticalFlips, boolean backPressEnabled) {
        // Raw coordinates are screen-based, so views that scroll or move under the finger do not
        // change the result.
        this.startX = down.getRawX();
        this.startY = down.getRawY();
        this.verticalFlips = verticalFlips;
        this.backPressEnabled = backPressEnabled;
        // Converts dp to pixels with the system display density: at density 2.0 the threshold is
        // 200 px.
        this.minDistance = MIN_DISTANCE_DP * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * True when the gesture, up to this move, is a back flip: it went far enough the back way and
     * at least twice as far as along the flip axis.
     */
    public boolean isFlipGesture(MotionEvent move) {
        float across = verticalFlips ? move.getRawX() - startX : move.getRawY() - startY;
        float along = verticalFlips ? move.getRawY() - startY : move.getRawX() - startX;
        // With a threshold of 200 px, 250 across and 100 along is a flip (250 ≥ 200 and 250 ≥
        // 200), while 250 across and 130 along is not; a move the other way gives a negative
        // across and never counts.
        boolean flip = across >= minDistance && across >= 2 * Math.abs(along);
        if (flip && backPressEnabled) {
            finished = true;
        }
        return flip;
    }
}
