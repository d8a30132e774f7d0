/*
 * Draws a filled triangle with its base along the bottom edge and its apex at the top center,
 * optionally rotated about the view center. The color comes from setColor.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

final class TriangleView extends View {
    /**
     * Rotation in degrees about the view center; 0 draws unrotated and skips the canvas save and
     * restore.
     */
    int rotationDegrees;
    final AnchoredPopup popup;
    Paint paint;

    public TriangleView(AnchoredPopup anchoredPopup, Context context, byte unused) {
        this(anchoredPopup, context);
    }

    private TriangleView(AnchoredPopup anchoredPopup, Context context) {
        super(context);
        this.paint = new Paint();
        this.popup = anchoredPopup;
    }

    /**
     * Also sets the fill style, so the triangle is drawn solid.
     */
    public final void setColor(int color) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(color);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        boolean rotated = this.rotationDegrees != 0;
        if (rotated) {
            canvas.save();
            canvas.rotate((float) this.rotationDegrees, measuredWidth / 2.0f, measuredHeight / 2.0f);
        }
        // Triangle pointing up, spanning the full width at the bottom edge
        Path path = new Path();
        path.moveTo(0.0f, measuredHeight);
        path.lineTo(measuredWidth, measuredHeight);
        // Integer division places the apex: a width of 21 gives x = 10, and a 20 by 10 view gives
        // corners (0,10), (20,10) and (10,0).
        path.lineTo(measuredWidth / 2, 0.0f);
        path.close();
        canvas.drawPath(path, this.paint);
        if (rotated) {
            canvas.restore();
        }
    }
}
