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
    }

    /**
     * Limits the text to the whole lines that fit in the measured height, and returns their count.
     */
    public final int measureLines() {
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int lines = Math.max(1, height / measureLineHeight());
        setMaxLines(lines);
        return lines;
    }

    public final int measureLineHeight() {
        Paint.FontMetricsInt metrics = getPaint().getFontMetricsInt();
        return Math.max(1, metrics.descent - metrics.ascent);
    }
}
