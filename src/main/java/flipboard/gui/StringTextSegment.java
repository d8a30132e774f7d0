/*
 * Text segment backed by its own String instead of the view's char buffer. It draws that string
 * and reports it as its text at its stored position.
 */
package flipboard.gui;

import android.graphics.Canvas;

import flipboard.util.StringUtil;

final class StringTextSegment extends TextSegment {
    final String text;
    final FLStaticTextView textView;

    StringTextSegment(FLStaticTextView view, String text, float x, float y, float width) {
        // The range 0 to text.length() refers to this string, and a null text throws here.
        super(view, 0, text.length(), x, y, width);
        this.textView = view;
        this.text = text;
    }

    @Override
    final void draw(Canvas canvas) {
        // Uses the owning view's paint, so style changes made on the view apply at draw time.
        canvas.drawText(this.text, this.x, this.y, this.textView.paint);
    }

    @Override
    final String getText() {
        return this.text;
    }

    @Override
    public final String toString() {
        return StringUtil.format("%f,%f,%s", Float.valueOf(this.x), Float.valueOf(this.y), this.text);
    }
}
