/*
 * Draws a single line of text straight onto the canvas with its own Paint, set up from styled
 * attributes, a font looked up by name and an optional shadow. The characters are normalised into
 * a reusable buffer. Their width is measured lazily, with -1 marking it stale, and it sets the
 * measured width, while a fixed font-metrics height sets the measured height. At draw time text
 * wider than the content area is cut at a character boundary and followed by an ellipsis, then
 * placed by the gravity bits. When the measure logger is enabled, measure passes are counted and
 * timed and reported on detach.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.app.StyleableAttrs;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;

public class FLLabelTextView extends View implements TextTarget, StateListener {
    private static final Logger2 textLog = Logger2.create("text");
    static final Logger2 measureLog = Logger2.create("measure");
    private CharSequence text;
    /**
     * Reused buffer holding the normalised text; only the first textLength characters are valid.
     */
    private char[] textChars;
    private int textLength;
    /**
     * Full width of the normalised text; -1 means it must be measured again by ensureTextWidth.
     */
    private float textWidth;
    private int textSize;
    private int textColor;
    private final Paint paint;
    /**
     * Set once from font metrics (bottom - top) at the initial text size.
     */
    private final float textHeight;
    private int gravity;
    private float ellipsisWidth;
    /**
     * Width and character count actually drawn; onDraw lowers them when the text is cut, and
     * ensureTextWidth restores the full values.
     */
    private float visibleWidth;
    private int visibleChars;
    private int measureCount;
    private long measureTimeNs;

    public FLLabelTextView(Context context) {
        this(context, null);
    }

    public FLLabelTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.labelTextStyle);
    }

    public FLLabelTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        getResources();
        Resources.Theme theme = context.getTheme();
        // Flag 1 is ANTI_ALIAS_FLAG. From API 11 the view uses a software layer (type 1) with this
        // paint.
        this.paint = new Paint(1);
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(1, this.paint);
        }
        // Clears flag bit 256 and sets 129, which is anti-aliasing (1) plus subpixel text (128).
        // From API 14, hinting 1 turns font hinting on.
        this.paint.setFlags((this.paint.getFlags() & -257) | 129);
        if (Build.VERSION.SDK_INT >= 14) {
            this.paint.setHinting(1);
        }
        if (attributeSet != null) {
            attributeSet.getAttributeBooleanValue(2, false);
        }
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, StyleableAttrs.labelTextView, i, R.style.labelTextStyle);
        int indexCount = obtainStyledAttributes.getIndexCount();
        int shadowColor = 0;
        CharSequence charSequence = "";
        String str = null;
        float f = 0.0f;
        float f2 = 0.0f;
        float f3 = 1.0f;
        // Defaults: gravity 51 is TOP|LEFT, colour -16777216 is opaque black, and the size is 14
        // pixels.
        int i2 = 51;
        int i3 = -16777216;
        int i4 = 14;
        // Attribute indices map as follows: 0 text size in pixels, 1 colour, 2 gravity, 3 initial
        // text, 4 shadow colour, 5 and 6 shadow x and y offsets, 7 shadow radius, 8 font name.
        for (int i5 = 0; i5 < indexCount; i5++) {
            int index = obtainStyledAttributes.getIndex(i5);
            switch (index) {
                case 0:
                    i4 = obtainStyledAttributes.getDimensionPixelSize(index, i4);
                    break;
                case 1:
                    i3 = obtainStyledAttributes.getInt(index, 0);
                    break;
                case 2:
                    i2 = obtainStyledAttributes.getInt(index, -1);
                    break;
                case 3:
                    charSequence = obtainStyledAttributes.getText(index);
                    break;
                case 4:
                    shadowColor = obtainStyledAttributes.getInt(index, 0);
                    break;
                case 5:
                    f = obtainStyledAttributes.getFloat(index, 0.0f);
                    break;
                case 6:
                    f2 = obtainStyledAttributes.getFloat(index, 0.0f);
                    break;
                case 7:
                    f3 = obtainStyledAttributes.getFloat(index, 0.0f);
                    break;
                case 8:
                    str = obtainStyledAttributes.getString(8);
                    break;
                default:
                    break;
            }
        }
        obtainStyledAttributes.recycle();
        // Without a font name, the framework textStyle attribute decides: "0x1" or "0x3" pick
        // "bold", and anything else or no attribute picks "normal".
        if (str == null) {
            String attributeValue = attributeSet == null ? null : attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
            if (attributeValue != null) {
                if (attributeValue.equals("0x1")) {
                    str = "bold";
                } else if (attributeValue.equals("0x3")) {
                    str = "bold";
                } else {
                    str = "normal";
                }
            } else {
                str = "normal";
            }
        }
        this.textSize = i4;
        this.gravity = i2;
        this.paint.setTypeface((Typeface) FlipboardService.fontsByName.get(str));
        this.paint.setTextSize((float) i4);
        setTextColor(i3);
        // A shadow layer is added only when a non-zero shadow colour was given. The call order is
        // radius, dx, dy, colour.
        if (shadowColor != 0) {
            this.paint.setShadowLayer(f3, f, f2, shadowColor);
        }
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        this.textHeight = fontMetrics.bottom - fontMetrics.top;
        setText(charSequence);
    }

    @Override
    public void setText(CharSequence charSequence) {
        // Null becomes "", so text is never null for onDraw and getName2.
        if (charSequence == null) {
            charSequence = "";
        }
        setContentDescription(charSequence);
        this.text = charSequence;
        // The buffer only grows, so shorter text reuses the existing array.
        if (this.textChars == null || this.textChars.length < charSequence.length()) {
            this.textChars = new char[charSequence.length()];
        }
        this.textLength = FLStaticTextView.normalizeText(charSequence, charSequence.length(), this.textChars, 1, false);
        this.textWidth = -1.0f;
        invalidate();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Relayout is skipped when the width is MATCH_PARENT (-1); the view is still invalidated
        // for redraw.
        if (layoutParams == null || layoutParams.width != -1) {
            requestLayout();
        }
    }

    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
    }

    @Override
    public void setTextColor(int i) {
        this.textColor = i;
        this.paint.setColor(i);
    }

    @Override
    public final int getLineCount() {
        return 1;
    }

    @Override
    public void setShadowLayer(float f, float f2, float f3, int i) {
        this.paint.setShadowLayer(f, f2, f3, i);
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }

    @Override
    public final void applyTextSize(int i, int i2) {
        // The first argument is a TypedValue unit applied to the second. Resetting textWidth and
        // ellipsisWidth makes the next measure and draw recompute both at the new size.
        this.paint.setTextSize(TypedValue.applyDimension(i, (float) i2, getContext().getResources().getDisplayMetrics()));
        this.textSize = i2;
        this.textWidth = -1.0f;
        this.ellipsisWidth = 0.0f;
        invalidate();
        requestLayout();
    }

    /**
     * Only remeasures when the width is stale, and then resets the drawn range to the whole text.
     */
    private void ensureTextWidth() {
        if (this.textWidth < 0.0f) {
            this.textWidth = this.paint.measureText(this.textChars, 0, this.textLength);
            this.visibleChars = this.textLength;
            this.visibleWidth = this.textWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Timing runs only when the measure logger is on; measureCount and measureTimeNs feed the
        // report in onDetachedFromWindow.
        if (measureLog.isEnabled()) {
            measureCount++;
            long nanoTime = System.nanoTime();
            measureContent(widthMeasureSpec, heightMeasureSpec);
            measureTimeNs += System.nanoTime() - nanoTime;
        } else {
            measureContent(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        // Reports only views measured more than twice, converting nanoseconds to milliseconds.
        if (measureCount > 2) {
            Object[] objArr = new Object[4];
            objArr[0] = Integer.valueOf(measureCount);
            objArr[1] = Float.valueOf(((float) measureTimeNs) / 1000000.0f);
            objArr[2] = Integer.valueOf(hashCode());
            objArr[3] = MathUtil.truncate(getText().toString(), 65);
            measureLog.log("measured %d times, %fms: 0%x, \"%s\"", objArr);
        }
        super.onDetachedFromWindow();
    }

    private void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int i = 0;
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int size2 = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int mode2 = MeasureSpec.getMode(heightMeasureSpec);
        if (textLog.isEnabled()) {
            Object[] objArr = new Object[6];
            objArr[0] = Integer.valueOf(hashCode());
            objArr[1] = Integer.valueOf(size);
            objArr[2] = AndroidUtil.measureSpecToString(mode);
            objArr[3] = Integer.valueOf(size2);
            objArr[4] = AndroidUtil.measureSpecToString(mode2);
            objArr[5] = MathUtil.truncate(getText().toString(), 65);
        }
        ensureTextWidth();
        // Integer.MIN_VALUE is AT_MOST and 0 is UNSPECIFIED; EXACTLY keeps the offered size. Text
        // 57.2 wide with 4-pixel padding on each side needs ceil(57.2) + 8 = 66, so an AT_MOST
        // limit of 50 gives 50.
        switch (mode) {
            case Integer.MIN_VALUE:
                size = Math.min(size, getPaddingLeft() + ((int) Math.ceil((double) this.textWidth)) + getPaddingRight());
                break;
            case 0:
                size = ((int) Math.ceil((double) this.textWidth)) + (getPaddingLeft() + getPaddingRight());
                break;
        }
        switch (mode2) {
            case Integer.MIN_VALUE:
                i = Math.min(size2, getPaddingTop() + ((int) Math.ceil((double) this.textHeight)) + getPaddingBottom());
                break;
            case 0:
                i = ((int) Math.ceil((double) this.textHeight)) + (getPaddingTop() + getPaddingBottom());
                break;
            default:
                i = size2;
                break;
        }
        setMeasuredDimension(size, i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textLog.isEnabled()) {
            Paint paint = new Paint();
            paint.setColor(621142048);
            canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), paint);
            paint.setColor(621146176);
            canvas.drawRect((float) getPaddingLeft(), (float) getPaddingTop(), (float) (getWidth() - getPaddingRight()), (float) (getHeight() - getPaddingBottom()), paint);
        }
        ensureTextWidth();
        int width = getWidth() - (getPaddingLeft() + getPaddingRight());
        int height = getHeight() - (getPaddingTop() + getPaddingBottom());
        // Text too wide: cut it at the last character that still leaves room for the ellipsis.
        if (this.visibleWidth > ((float) width)) {
            if (this.ellipsisWidth == 0.0f) {
                float[] fArr = new float[1];
                this.paint.getTextWidths("\u2026", 0, 1, fArr);
                this.ellipsisWidth = fArr[0];
            }
            this.visibleWidth = 0.0f;
            float[] fArr2 = new float[this.textLength];
            this.paint.getTextWidths(this.textChars, 0, this.textLength, fArr2);
            for (int i = 0; i < this.textLength; i++) {
                float f = fArr2[i];
                if (this.visibleWidth + f + this.ellipsisWidth > ((float) width)) {
                    this.visibleWidth += this.ellipsisWidth;
                    this.visibleChars = i;
                    break;
                }
                this.visibleWidth = f + this.visibleWidth;
            }
        }
        // Nothing is drawn when the content area is narrower than the ellipsis or shorter than the
        // text height.
        if (width < this.ellipsisWidth || height < this.textHeight) {
            return;
        }
        float paddingLeft = (float) getPaddingLeft();
        float paddingTop = (float) getPaddingTop();
        // Horizontal gravity: left keeps the padding offset, right pushes the drawn width to the
        // right edge, and any other value centres it.
        switch (this.gravity & 7) {
            case 3:
            case 8388611:
                break;
            case 5:
            case 8388613:
                paddingLeft += ((float) width) - this.visibleWidth;
                break;
            default:
                paddingLeft += (((float) width) - this.visibleWidth) / 2.0f;
                break;
        }
        // Vertical gravity sets the baseline. Top moves it down by the negative font-metrics top,
        // bottom lifts it so the metrics bottom meets the content edge, and otherwise the line box
        // is centred. With height 40, textHeight 20 and top -16, the baseline lies 26 below the
        // top padding.
        switch (this.gravity & 112) {
            case 48:
                paddingTop -= this.paint.getFontMetrics().top;
                break;
            case 80:
                paddingTop += ((float) height) - this.paint.getFontMetrics().bottom;
                break;
            default:
                paddingTop += (((float) height) - this.textHeight) / 2.0f - this.paint.getFontMetrics().top;
                break;
        }
        canvas.translate(paddingLeft, paddingTop);
        // On devices flagged by isEricssonDevice the characters are copied into a String before
        // drawing; elsewhere the char array is drawn directly.
        if (FlipboardService.isEricssonDevice) {
            canvas.drawText(new String(this.textChars, 0, this.visibleChars), 0.0f, 0.0f, this.paint);
        } else {
            canvas.drawText(this.textChars, 0, this.visibleChars, 0.0f, 0.0f, this.paint);
        }
        // The ellipsis goes in the space reserved at the end of visibleWidth whenever fewer
        // characters than the text length were drawn.
        if (this.visibleChars < this.text.length()) {
            canvas.drawText("\u2026", this.visibleWidth - this.ellipsisWidth, 0.0f, this.paint);
        }
    }

    @Override
    public final void onStateChanged(boolean z, int i) {
    }

    @Override
    public final String getName2() {
        // Debug summary of the text size, the measured width, the line height and the first 32
        // characters of the text.
        String str = "size=" + this.textSize;
        String str2 = "lw=" + this.textWidth;
        String str3 = "lh=" + this.textHeight;
        String str4 = "text=\"" + MathUtil.truncate(this.text.toString(), 32) + "\"";
        return str + ", " + str2 + ", " + str3 + ", " + str4;
    }
}
