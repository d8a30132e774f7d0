/*
 * Static text view styled for covers, with helpers that set its line limit from its measured
 * height.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The text of a cover story tile. It is limited to the lines that fit in its height.
 */
public final class CoverStoryTextView extends FLStaticTextView {

    public CoverStoryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // drawn over the cover picture: light text on a dark shadow reads on dark and bright ones
        setTextColor(0xFFFFFFFF);
        setShadowLayer(4, 0, 1, 0xFF000000);
    }

    /**
     * Limits the text to the whole lines that fit in the measured height, and returns their count.
     */
    public final int measureLines() {
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 100 px inside with 24 px lines gives 4 lines; a height under one line still
        // keeps 1.
        int lines = Math.max(1, height / measureLineHeight());
        setMaxLines(lines);
        return lines;
    }

    public final int measureLineHeight() {
        Paint.FontMetricsInt metrics = getPaint().getFontMetricsInt();
        // Ascent is negative, so this is the full line height; the floor of 1 keeps measureLines
        // from dividing by zero.
        return Math.max(1, metrics.descent - metrics.ascent);
    }
}
