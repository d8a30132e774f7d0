/*
 * Slides a handle and its content panel between a closed resting place and one a full view extent
 * away, by a drag, a fling or a timed animation. One int, position, drives everything: moveTo
 * clamps it between minus the extent and 0, asks for layout and reports progress, and onLayout
 * places the content at position with the handle right after it. Drags run through
 * onInterceptTouchEvent and onTouchEvent, and animations through handler messages that step once a
 * frame. Opening and closing end in onOpened or onClosed, which set the open flag and tell the
 * listener.
 */
package flipboard.gui;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A panel that slides over the screen: the first child is the handle, the second the content,
 * laid out before it. Closed, the panel shows; opening slides content and handle away, up (or to
 * the left when android:orientation is horizontal). The handle can be dragged; letting go past a
 * third of the way, or flinging, finishes the slide.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
    /**
     * What the handler is sent for each animation frame; removeMessages with it cancels a pending
     * frame.
     */
    private static final int MSG_ANIMATE = 1000;
    /**
     * About sixty frames a second.
     */
    private static final int FRAME_MILLIS = 16;
    /** Pixels per second of the animated slide. */
    private static final float ANIMATION_VELOCITY = 3000;
    /**
     * Pixels per second beyond which a release counts as a fling, either way.
     */
    private static final float FLING_VELOCITY = 1000;

    final boolean vertical;
    View handle;
    private View content;
    /**
     * Gets the MSG_ANIMATE messages sent by startAnimation and stepAnimation.
     */
    private final DrawerHandler handler = new DrawerHandler(this, (byte) 0);

    private boolean open;
    /**
     * True while a finger moves the panel; onTouchEvent ignores events while it is false.
     */
    private boolean tracking;
    private boolean animating;
    /** The panel's offset from its closed place; minus the extent when open. */
    private int position;
    /**
     * trackOffset is the position when tracking began; trackStart is the handle edge given to
     * beginTracking.
     */
    private int trackOffset;
    private int trackStart;
    /** The distance from the handle's edge to the finger. */
    private float touchToEdge;
    /**
     * The last finger coordinate along the slide axis and its event time, used for velocity.
     */
    private float lastTouch;
    private long lastTouchTime;
    /**
     * Finger speed along the axis in pixels per second, negative toward opening.
     */
    private float velocity;
    private float animationVelocity;
    private long animationTime;

    private ProgressListener scrollListener;
    private CompletionCallback closeListener;
    private ActionCallback openListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The orientation attribute defaults to 1 when absent, so only an explicit 0 makes the
        // slide horizontal.
        vertical = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", 1) != 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in this order, since measure and layout use them unchecked.
        handle = getChildAt(0);
        content = getChildAt(1);
    }

    public final void setOnDrawerScrollListener(ProgressListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public final void setOnDrawerCloseListener(CompletionCallback closeListener) {
        this.closeListener = closeListener;
    }

    public final void setOnDrawerOpenListener(ActionCallback openListener) {
        this.openListener = openListener;
    }

    private int getExtent() {
        // Height when vertical, width otherwise; 0 before the first layout.
        return vertical ? getHeight() : getWidth();
    }

    /** Opening may start only while the panel rests closed. */
    protected final boolean canOpen() {
        return !open && !tracking && !animating;
    }

    /** Closes at once, without sliding. */
    public final void close() {
        // stopMoving comes first so a pending frame can't move the panel after the jump.
        stopMoving();
        position = 0;
        onClosed();
    }

    /** Opens at once, without sliding. */
    public final void open() {
        stopMoving();
        // Minus the extent puts both content and handle just past the top or left edge.
        position = -getExtent();
        onOpened();
    }

    /** Stops a drag or a slide and puts the panel back where its state says it rests. */
    public final void settle() {
        if (open) {
            open();
        } else {
            close();
        }
    }

    public void animateOpen() {
        startAnimation(-ANIMATION_VELOCITY);
    }

    protected void animateClose() {
        startAnimation(ANIMATION_VELOCITY);
    }

    private void stopMoving() {
        tracking = false;
        animating = false;
        handler.removeMessages(MSG_ANIMATE);
    }

    /**
     * Negative velocity opens and positive closes; the first frame comes 16 ms later, and any
     * queued frame is dropped so two animations never step together.
     */
    private void startAnimation(float velocity) {
        tracking = false;
        animating = true;
        animationVelocity = velocity;
        animationTime = SystemClock.uptimeMillis();
        handler.removeMessages(MSG_ANIMATE);
        handler.sendMessageAtTime(handler.obtainMessage(MSG_ANIMATE), animationTime + FRAME_MILLIS);
    }

    /** One frame of the slide. */
    static void stepAnimation(MultiDirectionSlidingDrawer drawer) {
        if (!drawer.animating) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The time since the last frame, in seconds, so the step follows the real frame rate: at
        // 3000 px/s a 16 ms frame moves 48 px.
        float dt = (now - drawer.animationTime) / 1000f;
        drawer.animationTime = now;
        // For example, with extent 900, opening from -870 with a step of -48 gives -918, at or
        // past -900, so the panel lands exactly on -900 and onOpened runs.
        int target = drawer.animationVelocity < 0 ? -drawer.getExtent() : 0;
        int next = drawer.position + (int) (drawer.animationVelocity * dt);
        if (drawer.animationVelocity < 0 ? next <= target : next >= target) {
            drawer.animating = false;
            drawer.position = target;
            if (target == 0) {
                drawer.onClosed();
            } else {
                drawer.onOpened();
            }
        } else {
            drawer.moveTo(next);
            // Frames keep being posted only until the target is reached.
            Message msg = drawer.handler.obtainMessage(MSG_ANIMATE);
            drawer.handler.sendMessageAtTime(msg, now + FRAME_MILLIS);
        }
    }

    private void onOpened() {
        open = true;
        // moveTo is called with the current position to lay out and report progress at the resting
        // place.
        moveTo(position);
        if (openListener != null) {
            openListener.onAction();
        }
    }

    private void onClosed() {
        open = false;
        moveTo(position);
        if (closeListener != null) {
            closeListener.onComplete();
        }
    }

    private void moveTo(int position) {
        // Progress is 1 when closed and 0 when open; for example, extent 900 and position -300
        // give 0.667. The extent check keeps a view that hasn't been laid out from dividing by
        // zero.
        this.position = Math.max(-getExtent(), Math.min(0, position));
        requestLayout();
        invalidate();
        if (scrollListener != null && getExtent() > 0) {
            scrollListener.onProgress(1f + this.position / (float) getExtent());
        }
    }

    /**
     * Starts following the finger from the handle's edge at the given place.
     */
    final void beginTracking(int edge) {
        stopMoving();
        tracking = true;
        trackStart = edge;
        // Later moves are added to this starting position, so a drag from the open state continues
        // from there.
        trackOffset = position;
        velocity = 0;
    }

    private boolean isOnHandle(MotionEvent ev) {
        return handle != null && ev.getX() >= handle.getLeft() && ev.getX() < handle.getRight()
                && ev.getY() >= handle.getTop() && ev.getY() < handle.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isOnHandle(ev)) {
            // The task runs before trackStart is read below, so touchToEdge is measured from
            // whatever edge is current after it.
            new SlidingDrawerTask(this).run();
            lastTouch = vertical ? ev.getY() : ev.getX();
            lastTouchTime = ev.getEventTime();
            touchToEdge = lastTouch - trackStart;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        float at = vertical ? ev.getY() : ev.getX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
            long dt = ev.getEventTime() - lastTouchTime;
            if (dt > 0) {
                // Two events at the same time keep the previous velocity instead of dividing by
                // zero.
                velocity = (at - lastTouch) * 1000f / dt;
            }
            lastTouch = at;
            lastTouchTime = ev.getEventTime();
            // With touchToEdge equal to downAt minus trackStart, this is trackOffset plus (at
            // minus downAt), so the panel follows the finger's travel since the down touch; for
            // example, closed at 0, down at 850 and finger at 550 give -300.
            moveTo(trackOffset + (int) (at - touchToEdge) - trackStart);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            tracking = false;
            // Opens on a fling toward opening, or when not flung toward closing and more than a
            // third open; with extent 900, -301 opens and -300 closes.
            if (velocity < -FLING_VELOCITY || (velocity <= FLING_VELOCITY && position < -getExtent() / 3)) {
                animateOpen();
            } else {
                animateClose();
            }
            break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (vertical) {
            // The handle takes the size it needs, up to the whole view, and the content gets
            // exactly the rest, so together they fill the view.
            handle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - handle.getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else {
            handle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            content.measure(MeasureSpec.makeMeasureSpec(width - handle.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // When the size changes while the panel rests open, position is reset to the new extent so
        // the panel stays fully out of view.
        if (changed && open && !tracking && !animating) {
            position = vertical ? -(b - t) : -(r - l);
        }
        if (vertical) {
            int contentHeight = content.getMeasuredHeight();
            // Closed, the content starts at 0 with the handle below it; open, both lie above the
            // top edge.
            content.layout(0, position, r - l, position + contentHeight);
            handle.layout(0, position + contentHeight, r - l, position + contentHeight + handle.getMeasuredHeight());
        } else {
            int contentWidth = content.getMeasuredWidth();
            content.layout(position, 0, position + contentWidth, b - t);
            handle.layout(position + contentWidth, 0, position + contentWidth + handle.getMeasuredWidth(), b - t);
        }
    }
}
