package flipboard.gui;

import android.graphics.Canvas;

import flipboard.service.FlipboardService;
import flipboard.util.StringUtil;

/**
 * A run of the view's chars from start (inclusive) to end (exclusive), drawn at x, y.
 */
class TextSegment {
    int start;
    int end;
    float x;
    float y;
    float width;
    final FLStaticTextView view;

    TextSegment(FLStaticTextView view, int start, int end, float x, float y, float width) {
        this.view = view;
        this.start = start;
        this.end = end;
        this.x = x;
        this.y = y;
        this.width = width;
    }

    void draw(Canvas canvas) {
        // Either draws a copied String or the char range directly, depending on a service flag
        if (FlipboardService.drawTextAsString) {
            // Copies end - start chars; with start 3 and end 8 that is 5 chars, and end must not
            // be below start.
            canvas.drawText(new String(this.view.chars, this.start, this.end - this.start), this.x, this.y, this.view.paint);
        } else {
            canvas.drawText(this.view.chars, this.start, this.end - this.start, this.x, this.y, this.view.paint);
        }
    }

    /**
     * Builds a new String on each call, so the caller gets a copy, not the shared buffer.
     */
    String getText() {
        return new String(this.view.chars, this.start, this.end - this.start);
    }

    @Override
    public String toString() {
        return StringUtil.format("%d-%d,%f,%f,%f,%s", Integer.valueOf(this.start), Integer.valueOf(this.end), Float.valueOf(this.x), Float.valueOf(this.y), Float.valueOf(this.width), getText());
    }
}
