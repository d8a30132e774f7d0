/*
 * VideoView whose touches show or hide VideoActivity's media controller. Measuring is left to
 * VideoView.
 */
package flipboard.activities;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.VideoView;

final class VideoSurfaceView extends VideoView {
    final VideoActivity activity;

    VideoSurfaceView(final VideoActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        // Each touch event flips the controller's visibility, so a touch that delivers several
        // events can toggle it more than once.
        if (this.activity.mediaController.isShowing()) {
            this.activity.mediaController.hide();
        }
        else {
            // show(5000) keeps the controller up for 5000 ms before it hides itself.
            this.activity.mediaController.show(5000);
        }
        // Returning false leaves the touch unconsumed, so the rest of that gesture does not reach
        // this view.
        return false;
    }
}
