/*
 * Image view that can paint a translucent highlight rectangle on top of its image. setHighlight
 * and onDraw share the object lock, and postInvalidate lets the highlight be set from any thread.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import flipboard.gui.FLImageView;

class AdItemView$FLAdImageView extends FLImageView {
    public AdItemView$FLAdImageView(Context context) {
        this(context, null);
    }

    public AdItemView$FLAdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RectF highlightRect;
    private Paint highlightPaint;

    public synchronized void setHighlight(RectF rect, Paint paint) {
        // Compared by identity, so passing the same rect with a new paint changes nothing. Passing
        // null clears the highlight.
        if (highlightRect != rect) {
            highlightRect = rect;
            highlightPaint = paint;
            postInvalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (highlightRect != null) {
            canvas.drawRect(highlightRect, highlightPaint);
        }
    }
}
