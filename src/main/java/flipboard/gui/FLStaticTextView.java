/*
 * Lays out and draws plain text without android.text layouts. normalizeText cleans the text into
 * the chars buffer, collapsing spaces and cutting it at maxLines. layoutText measures each char
 * once and breaks the text into TextSegment objects positioned in the padded content box, applying
 * soft hyphens, punctuation and CJK break rules, and an ellipsis on the last line that fits.
 * measureContent runs layoutText to size the view, and onDraw runs it again for the real size
 * before drawing each segment. The setters share the caches lines, charWidths and spaceWidth:
 * clearing one of them makes the next layoutText redo that step.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import flipboard.app.R;
import flipboard.app.StyleableAttrs;
import flipboard.service.FlipboardService;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class FLStaticTextView extends View implements TextTarget, StateListener {
    private static final Logger2 textLog = Logger2.getLogger("text");
    static final Logger2 measureLog = Logger2.getLogger("measure");

    final Paint paint;
    private CharSequence text = "";
    /**
     * Segments of the last layout in drawing order; null means layoutText must run again even when
     * the size is unchanged.
     */
    private List<TextSegment> lines;
    /**
     * Width and height passed to the last layoutText call; together with lines they decide whether
     * a new layout can be skipped.
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * Number of lines the last layout used, or 0 when it laid out nothing; measureContent turns it
     * into the wrap height.
     */
    private int lineCount;
    /**
     * Right edge of the widest line in the last layout, in content coordinates; measureContent
     * adds the horizontal padding to it for the wrap width.
     */
    private float layoutWidth;
    /**
     * Advance widths of a space, a hyphen and an ellipsis, measured together; a spaceWidth of 0
     * makes layoutText measure all three again.
     */
    private float spaceWidth;
    private float hyphenWidth;
    private float ellipsisWidth;
    private float lineHeight;
    private float lineSpacing;
    /**
     * Advance width of each char in chars[0..charCount); null means the text must be normalized
     * and measured again.
     */
    private float[] charWidths;
    private int charCount;
    /**
     * Buffer for the normalized text; it is reallocated only when too short, so its length can
     * exceed charCount.
     */
    char[] chars;
    /**
     * Fixed number of lines, used only by measureContent to compute the height; 0 turns it off.
     */
    private int nLines;
    /**
     * Line limit for both layout and normalization; 0 means no limit, and a negative value lays
     * out nothing.
     */
    private int maxLines;
    private int textColor;
    private int textSize;

    // measure statistics
    private int measureCount;
    /**
     * Both counters change only while the measure log is enabled.
     */
    private long measureNanos;

    public FLStaticTextView(Context context) {
        this(context, null);
    }

    public FLStaticTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.defaultStyle);
    }

    /**
     * Reads the text attributes from the theme and the given style, then configures the shared
     * paint. Attributes that are not set keep the defaults: 14 px, opaque black, no line limits
     * and no shadow.
     */
    public FLStaticTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getResources();
        Resources.Theme theme = context.getTheme();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // From API 11 the view renders into a software layer that uses this paint.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }
        int textSize = 14;
        int textColor = 0xff000000;
        int nLines = 0;
        int maxLines = 0;
        String textStyle = null;
        int shadowColor = 0;
        float shadowDx = 0;
        float shadowDy = 0;
        float shadowRadius = 2;
        // Kerning is switched off, while subpixel positioning and anti-aliasing are switched on;
        // all widths that layoutText uses come from this paint.
        paint.setFlags((paint.getFlags() & ~Paint.DEV_KERN_TEXT_FLAG) | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (Build.VERSION.SDK_INT >= 14) {
            paint.setHinting(Paint.HINTING_ON);
        }
        // When defStyle is 0, the style resource falls back to R.style.defaultStyle.
        TypedArray a = theme.obtainStyledAttributes(attrs, StyleableAttrs.attrsD, defStyle != 0 ? R.attr.defaultStyle : defStyle, defStyle == 0 ? R.style.defaultStyle : defStyle);
        // Only attributes actually present are visited; each index is an entry of
        // StyleableAttrs.attrsD and is stored in the local variable of its case.
        for (int i = 0, count = a.getIndexCount(); i < count; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
            case 3:
                text = a.getText(attr);
                break;
            case 0:
                textSize = a.getDimensionPixelSize(attr, textSize);
                break;
            case 10:
                textStyle = a.getString(attr);
                break;
            case 1:
                textColor = a.getInt(attr, 0);
                break;
            case 6:
                shadowColor = a.getInt(attr, 0);
                break;
            case 7:
                shadowDx = a.getFloat(attr, 0);
                break;
            case 8:
                shadowDy = a.getFloat(attr, 0);
                break;
            case 9:
                shadowRadius = a.getFloat(attr, 0);
                break;
            case 5:
                nLines = a.getInt(attr, 0);
                break;
            case 4:
                maxLines = a.getInt(attr, 0);
                break;
            }
        }
        a.recycle();
        // Without a style name from the attributes, the raw android:textStyle value is read: "0x1"
        // and "0x3" both map to "bold", and any other value, or none, maps to "normal".
        if (textStyle == null && attrs != null) {
            textStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
            if (textStyle != null) {
                if (textStyle.equals("0x1")) {
                    textStyle = "bold";
                } else if (textStyle.equals("0x3")) {
                    textStyle = "bold";
                } else {
                    textStyle = "normal";
                }
            } else {
                textStyle = "normal";
            }
        }
        // The fields are set only after parsing; the shadow layer is applied only for a nonzero
        // color.
        this.nLines = nLines;
        this.maxLines = maxLines;
        this.textSize = textSize;
        paint.setTypeface((Typeface) FlipboardService.fontsByName.get(textStyle));
        paint.setTextSize(textSize);
        setTextColor(textColor);
        if (shadowColor != 0) {
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }

    public final void setTextResource(int res) {
        setText(getContext().getString(res));
    }

    /**
     * Null becomes the empty string. Equal text changes nothing; otherwise the normalized text and
     * the layout are dropped, and both a redraw and a new measure are requested, since the wrap
     * size can change.
     */
    @Override
    public void setText(CharSequence text) {
        if (text == null) {
            text = "";
        }
        if (!text.equals(this.text)) {
            setContentDescription(text);
            this.text = text;
            charWidths = null;
            lines = null;
            invalidate();
            requestLayout();
        }
    }

    /**
     * Clearing spaceWidth and charWidths forces new measurement on the next layout. A relayout is
     * requested here.
     */
    public final void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        spaceWidth = 0;
        charWidths = null;
        lines = null;
        requestLayout();
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        paint.setColor(textColor);
    }

    public final void setTextColorResource(int resid) {
        setTextColor(getResources().getColor(resid));
    }

    @Override
    public final int getLineCount() {
        return lineCount;
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    /**
     * Converts size from the given unit to pixels for the paint and clears the width caches and
     * the layout. textSize keeps the size in the given unit, so getTextSize returns it as passed
     * here, but in pixels after the constructor.
     */
    @Override
    public final void applyTextSize(int unit, int size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics()));
        spaceWidth = 0;
        charWidths = null;
        lines = null;
        requestLayout();
        invalidate();
        this.textSize = size;
    }

    public final float getTextSize() {
        return textSize;
    }

    /**
     * No new measure is requested, so the view keeps its measured size; because lines is null, the
     * next onDraw lays the text out again with the new limit.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        charWidths = null;
        lines = null;
        // CoverStoryTextView sets the lines off the main thread, so the redraw is posted.
        postInvalidate();
    }

    public final Paint getPaint() {
        return paint;
    }

    /**
     * Copies srcCount chars of src into dst and compacts them in place, returning the kept length.
     * Writing never overtakes reading, because each kept char consumes at least one source char.
     * Example: "a  b\r\nc " becomes "a b\nc" with 5 chars: the second space is dropped, the \r
     * before \n is skipped, and the trailing space is trimmed.
     */
    static int normalizeText(CharSequence src, int srcCount, char[] dst, int maxLines, boolean hyphens) {
        int lineCount = 0;
        TextUtils.getChars(src, 0, srcCount, dst, 0);
        int i = 0;
        int count = 0;
        while (i < srcCount) {
            // Code points are read so that a surrogate pair is handled as one character.
            int ch = Character.codePointAt(dst, i, srcCount);
            i += Character.charCount(ch);
            if (ch == '\r') {
                // \r\n: the following \n is kept instead
                if (i < srcCount && dst[i] == '\n') {
                    continue;
                }
                ch = '\n';
            } else if (ch != '\n' && (ch <= ' ' || ch >= 0x7f)) {
                // A soft hyphen is kept only when hyphens is true; layoutText passes false for
                // text limited to one line.
                if (ch == '\u00ad') {
                    if (!hyphens) {
                        continue;
                    }
                } else if (ch != '\u200b' && ch != '\u00a0') {
                    // Any other space character becomes a single ' ' and is dropped at the start
                    // or after another space character, so runs of spaces collapse to one.
                    if (Character.isSpaceChar(ch)) {
                        if (count == 0 || Character.isSpaceChar(dst[count - 1])) {
                            continue;
                        }
                        ch = ' ';
                    } else {
                        // Remaining controls, such as tabs and the NUL char, are dropped, which
                        // lets layoutText use 0 as its end marker. Supplementary characters become
                        // U+FFFD, and private-use characters are dropped.
                        if (Character.isISOControl(ch)) {
                            continue;
                        }
                        if (Character.isSupplementaryCodePoint(ch)) {
                            ch = 0xfffd;
                        } else if (Character.getType(ch) == Character.PRIVATE_USE) {
                            continue;
                        }
                    }
                }
            }
            // Each newline ends a line; with maxLines 2 the second newline stops the copy, so at
            // most maxLines lines remain. A space right before a newline is removed.
            if (ch == '\n') {
                lineCount++;
                if (maxLines > 0 && lineCount >= maxLines) {
                    break;
                }
                if (count > 0 && dst[count - 1] == ' ') {
                    count--;
                }
            }
            dst[count++] = (char) ch;
        }
        // Trailing space characters are trimmed, which also covers a trailing no-break space.
        while (count > 0 && Character.isSpaceChar(dst[count - 1])) {
            count--;
        }
        return count;
    }

    /**
     * Fills lines for the given view size, padding included. Each word's width is summed from
     * charWidths; the words on one line merge into a single TextSegment, while soft-hyphen parts,
     * hyphens and ellipses get their own segments. lineCount and layoutWidth are updated as lines
     * are finished.
     */
    private void layoutText(int width, int height) {
        // With the same size and a valid layout there is nothing to do, which keeps the call in
        // onDraw cheap.
        if (lines != null && lastWidth == width && lastHeight == height) {
            return;
        }
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        // The line pitch used below is lineHeight plus the font's leading.
        lineHeight = metrics.bottom - metrics.top;
        lineSpacing = metrics.leading;
        lastWidth = width;
        lastHeight = height;
        lines = new ArrayList<>(10);
        lineCount = 0;
        layoutWidth = 0;
        final int contentWidth = width - (getPaddingLeft() + getPaddingRight());
        final int contentHeight = height - (getPaddingTop() + getPaddingBottom());
        final int srcCount = text.length();
        // In these cases lines stays empty and lineCount stays 0, so nothing is drawn.
        if (contentWidth <= 0 || contentHeight < lineHeight || maxLines < 0 || srcCount == 0) {
            return;
        }
        // charWidths is the cache key for the normalized text. setText, setTypeface, applyTextSize
        // and setMaxLines clear it, so the text is normalized and measured again only after one of
        // those calls.
        if (charWidths == null) {
            if (chars == null || chars.length < srcCount) {
                chars = new char[srcCount];
            }
            // Soft hyphens are kept unless the text is limited to one line. If normalization
            // leaves nothing, charWidths stays null and the next call normalizes again.
            charCount = normalizeText(text, srcCount, chars, maxLines, maxLines != 1);
            if (charCount == 0) {
                return;
            }
            charWidths = new float[charCount];
            paint.getTextWidths(chars, 0, charCount, charWidths);
        }
        if (spaceWidth == 0) {
            float[] widths = new float[3];
            paint.getTextWidths(" -\u2026", 0, 3, widths);
            spaceWidth = widths[0];
            hyphenWidth = widths[1];
            ellipsisWidth = widths[2];
        }
        final int charCount = this.charCount;
        final char[] chars = this.chars;
        // y is the baseline of the first line, one ascent below the content top.
        float y = -metrics.top;
        lineCount = 1;
        TextSegment seg = null;
        // full is the number of lines allowed: the maxLines limit, or none when it is 0, capped by
        // the lines that fit. Example: contentHeight 100, lineHeight 20 and leading 5 give (100 -
        // 20) / 25 = 3.2, truncated to 3, plus 1, so 4 lines using 20 + 3 * 25 = 95 pixels.
        int full = maxLines == 0 ? Integer.MAX_VALUE : maxLines;
        full = Math.min(full, (int) ((contentHeight - lineHeight) / (lineHeight + lineSpacing)) + 1);
        // last marks the line that must end in an ellipsis if text remains after it.
        boolean last = lineCount >= full;
        boolean first = true;
        // ch is the char at wordStart, or 0 past the end of the text.
        char ch = chars[0];
        float x = 0;
        int wordStart = 0;
        // Each pass of this loop places one word, meaning the run of chars from wordStart up to
        // the next allowed break.
        line: while (true) {
            if (ch == 0) {
                layoutWidth = Math.max(layoutWidth, x);
                break;
            }
            // A single space or zero-width space before the word is skipped; normalization already
            // collapsed runs of spaces.
            if (ch == ' ' || ch == '\u200b') {
                if (++wordStart == charCount) {
                    ch = 0;
                } else {
                    ch = chars[wordStart];
                }
            }
            // count is the segment count before this word, so the word's segments can be dropped
            // again when the word is moved or replaced by an ellipsis.
            int count = lines.size();
            // width of the word parts already placed at soft hyphens
            float prefixWidth = 0;
            boolean hyphenated = false;
            float wordWidth = 0;
            float hyphenX = 0;
            // breakCount and wordBreak mark the last soft hyphen at which the word can still be
            // split; hyphenX is the word's width up to there.
            int breakCount = count;
            int i = wordStart;
            int wordBreak = wordStart;
            while (true) {
                boolean spaceAfter;
                char next;
                // A space, zero-width space, newline or the end of text ends the word with
                // spaceAfter set; for any other char the break rules below decide after the char
                // is measured.
                if (ch != 0 && ch != '\n' && ch != ' ' && ch != '\u200b') {
                    if (ch == '\u00ad') {
                        // soft hyphen: place the part before it while a hyphen still fits
                        if (x + prefixWidth + wordWidth + hyphenWidth <= contentWidth) {
                            // The part before the soft hyphen becomes its own segment, and the
                            // width so far moves into prefixWidth, so the word can later be split
                            // here with a hyphen drawn at hyphenX.
                            lines.add(new TextSegment(this, wordStart, i, x + prefixWidth, y, wordWidth));
                            wordStart = i + 1;
                            float before = prefixWidth + wordWidth;
                            wordWidth = 0;
                            if (x + before + hyphenWidth <= contentWidth) {
                                breakCount = lines.size();
                                wordBreak = wordStart;
                                prefixWidth = before;
                                first = false;
                                seg = null;
                                hyphenX = before;
                                hyphenated = true;
                            } else {
                                prefixWidth = before;
                                seg = null;
                                first = false;
                            }
                        }
                    } else {
                        // The soft hyphen itself adds no width; the width of a hyphen is counted
                        // only when a split is made.
                        wordWidth += charWidths[i];
                    }
                    // next is the char after the one just measured, or 0 at the end of the text.
                    if (++i == charCount) {
                        next = 0;
                    } else {
                        next = chars[i];
                    }
                    // At the end of the text the word is finished on the next pass through the
                    // separator branch.
                    if (next == 0) {
                        ch = next;
                        continue;
                    }
                    boolean canBreak;
                    // no break before closing punctuation
                    switch (next) {
                    case ' ': case '!': case '%': case ')': case ',': case '.': case ':': case ';':
                    case '>': case '?': case ']': case '}':
                    case '\u00a2': case '\u00a8': case '\u00b0': case '\u00b7': case '\u00bb':
                    case '\u02c7': case '\u02c9':
                    case '\u2015': case '\u2016': case '\u2019': case '\u201d': case '\u201e': case '\u201f':
                    case '\u2020': case '\u2021': case '\u203a':
                    case '\u2103': case '\u2236':
                    case '\u3001': case '\u3002': case '\u3003': case '\u3006': case '\u3009': case '\u300b':
                    case '\u300c': case '\u300d': case '\u300e': case '\u300f': case '\u3011': case '\u3015':
                    case '\u3017': case '\u3019': case '\u301e': case '\u301f':
                    case '\ufe35': case '\ufe39': case '\ufe3d': case '\ufe3f': case '\ufe43':
                    case '\ufe58': case '\ufe5a': case '\ufe5c':
                    case '\uff01': case '\uff02': case '\uff05': case '\uff07': case '\uff09': case '\uff0c':
                    case '\uff0e': case '\uff1a': case '\uff1b': case '\uff1f': case '\uff3d': case '\uff40':
                    case '\uff5c': case '\uff5d': case '\uff5e': case '\uff60':
                        canBreak = false;
                        break;
                    default:
                        // no break after opening punctuation
                        switch (ch) {
                        case '$': case '(': case '*': case ',': case '[':
                        case '\u00a3': case '\u00a5': case '\u00ab': case '\u00b7':
                        case '\u2018': case '\u201c':
                        case '\u3008': case '\u300a': case '\u300c': case '\u300e': case '\u3010': case '\u3014':
                        case '\u3016': case '\u3018': case '\u301d':
                        case '\ufe57': case '\ufe59': case '\ufe5b':
                        case '\uff04': case '\uff08': case '\uff0e': case '\uff3b': case '\uff5b': case '\uff5f':
                        case '\uffe1': case '\uffe5':
                            canBreak = false;
                            break;
                        default:
                            // After the listed closing marks, a break is always allowed.
                            switch (ch) {
                            case '\u00b7': case '\u3001': case '\u3002': case '\u3009': case '\u300b': case '\u3011':
                            case '\uff02': case '\uff07': case '\uff09': case '\uff0c': case '\uff0e': case '\uff1f':
                            case '\uff5d':
                                canBreak = true;
                                break;
                            default:
                                // ideographs break anywhere, kana only where the script changes
                                if (ch >= '\u4e00' && ch <= '\u9faf' || next >= '\u4e00' && next <= '\u9faf') {
                                    canBreak = true;
                                } else if (ch >= '\u3040' && ch <= '\u309f') {
                                    canBreak = !(next >= '\u3040' && next <= '\u309f');
                                } else if (next >= '\u3040' && next <= '\u309f') {
                                    canBreak = true;
                                } else if (ch >= '\u31f0' && ch <= '\u31ff') {
                                    canBreak = !(next >= '\u31f0' && next <= '\u31ff');
                                } else {
                                    canBreak = next >= '\u31f0' && next <= '\u31ff';
                                }
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    // Without a break, the scan continues with the next char as part of the same
                    // word.
                    if (!canBreak) {
                        ch = next;
                        continue;
                    }
                    // A break between two chars, such as between ideographs, adds no space after
                    // the word.
                    spaceAfter = false;
                } else {
                    spaceAfter = true;
                    next = ch;
                }
                // word too long for a line of its own: break it inside
                if (first && x + prefixWidth + wordWidth > contentWidth) {
                    // Chars are removed from the end until the word fits; the fragment fills this
                    // line and the rest starts the next line. Example: with a content width of 50
                    // and chars 20 wide, a 4-char word keeps 2 chars here.
                    while (i > wordStart && x + prefixWidth + wordWidth > contentWidth) {
                        next = chars[--i];
                        wordWidth -= charWidths[i];
                    }
                    // On the last line the fragment is shortened further to leave room for an
                    // ellipsis, and the layout ends there.
                    if (last) {
                        while (i > wordStart && x + prefixWidth + wordWidth + ellipsisWidth > contentWidth) {
                            wordWidth -= charWidths[--i];
                        }
                        if (wordStart < i) {
                            lines.add(new TextSegment(this, wordStart, i, x + prefixWidth, y, wordWidth));
                        }
                        lines.add(new StringTextSegment(this, "\u2026", x + prefixWidth + wordWidth, y, ellipsisWidth));
                        layoutWidth = Math.max(layoutWidth, x + prefixWidth + wordWidth + ellipsisWidth);
                        break line;
                    }
                    lines.add(new TextSegment(this, wordStart, i, x + prefixWidth, y, wordWidth));
                    layoutWidth = Math.max(layoutWidth, x + prefixWidth + wordWidth);
                    y += lineSpacing + lineHeight;
                    seg = null;
                    // A new line advances y by one pitch and resets x, first and the merge target
                    // seg; last turns true once lineCount reaches full.
                    last = ++lineCount >= full;
                    first = true;
                    x = 0;
                    ch = next;
                    wordStart = i;
                    continue line;
                }
                // ellipsis on the last line when the rest of the text doesn't fit
                if (last) {
                    // At the end of the text, no room for an ellipsis is needed.
                    float w = next == 0 ? 0 : ellipsisWidth;
                    if (x + prefixWidth + wordWidth + w > contentWidth) {
                        // endWidth is the room left after this word, and the widths of the
                        // remaining chars are subtracted until it runs out. If they all fit, no
                        // ellipsis is needed and the word is handled below. At the end of the
                        // text, -1 forces the ellipsis because the word itself does not fit.
                        float endWidth = next == 0 ? -1 : contentWidth - (x + prefixWidth + wordWidth);
                        int endCount = i;
                        while (endCount < charCount && endWidth >= 0) {
                            endWidth -= charWidths[endCount];
                            endCount++;
                        }
                        if (endWidth < 0) {
                            // The segments of this word are dropped, and the ellipsis takes its
                            // place at the current x.
                            lines.subList(count, lines.size()).clear();
                            lines.add(new StringTextSegment(this, "\u2026", x, y, ellipsisWidth));
                            layoutWidth = Math.max(layoutWidth, ellipsisWidth + x);
                            if (textLog.isEnabled()) {
                                log("ellipsis", contentWidth);
                            }
                            break line;
                        }
                    }
                }
                // move the word to the next line, keeping the parts placed up to the last soft hyphen
                if (x + prefixWidth + wordWidth > contentWidth) {
                    // When a soft-hyphen split was recorded in this word, prefixWidth shrinks to
                    // the width up to that split, the segments after it are dropped, and the scan
                    // resumes at wordBreak. Without a split, breakCount equals count, so the whole
                    // word moves to the next line.
                    if (count < breakCount) {
                        prefixWidth = hyphenX;
                    }
                    ch = wordBreak == charCount ? 0 : chars[wordBreak];
                    lines.subList(breakCount, lines.size()).clear();
                    // A hyphen segment closes the line after the part that was kept.
                    if (hyphenated) {
                        lines.add(new StringTextSegment(this, "-", hyphenX + x, y, hyphenWidth));
                        prefixWidth = hyphenWidth + prefixWidth;
                    }
                    layoutWidth = Math.max(layoutWidth, prefixWidth + x);
                    // On the last line the layout stops here.
                    if (!last) {
                        y += lineSpacing + lineHeight;
                        seg = null;
                        last = ++lineCount >= full;
                        first = true;
                        x = 0;
                        wordStart = wordBreak;
                        continue line;
                    }
                    break line;
                }
                // A word with chars either extends the current segment, covering the spaces
                // between words, or starts a new one. Example: after "ab" at x 0 with width 20 and
                // a space of 5, x is 25, so "cd" of width 20 sets seg.width to 25 + 20 - 0 = 45.
                if (wordStart < i) {
                    if (seg != null) {
                        seg.end = i;
                        seg.width = x + prefixWidth + wordWidth - seg.x;
                    } else {
                        seg = new TextSegment(this, wordStart, i, x + prefixWidth, y, wordWidth);
                        lines.add(seg);
                    }
                }
                x += prefixWidth + wordWidth;
                // A newline ends the line, and the newline char is skipped so the next line starts
                // with the following char.
                if (next == '\n') {
                    layoutWidth = Math.max(layoutWidth, x + prefixWidth);
                    if (!last) {
                        y += lineSpacing + lineHeight;
                        seg = null;
                        last = ++lineCount >= full;
                        ch = ++i == charCount ? 0 : chars[i];
                        first = true;
                        x = 0;
                        wordStart = i;
                        continue line;
                    }
                    break line;
                }
                // first turns false once a word is placed, and a following space adds spaceWidth
                // to x only when more text follows.
                if (next != 0) {
                    first = false;
                    if (next != '\u200b' && spaceAfter) {
                        x += spaceWidth;
                    }
                }
                // The break char becomes ch, so a separator is skipped at the top of the next
                // pass.
                ch = next;
                wordStart = i;
                continue line;
            }
        }
    }

    /**
     * The measurement count and time are recorded only while the measure log is enabled.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measureLog.isEnabled()) {
            measureCount++;
            long nanos = System.nanoTime();
            measureContent(widthMeasureSpec, heightMeasureSpec);
            long now = System.nanoTime();
            measureNanos += now - nanos;
        } else {
            measureContent(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        // Logs views measured more than twice, with the total time and the truncated text.
        if (measureCount > 2) {
            measureLog.log("measured %d times, %fms: 0%x, \"%s\"",
                    measureCount, measureNanos / 1000000f, hashCode(), MathUtil.truncate(getText().toString(), 65));
        }
        super.onDetachedFromWindow();
    }

    /**
     * Computes the size from the specs. With a fixed nLines, an open or at-most height becomes an
     * exact height of that many lines. Example: lineHeight 20, leading 5 and nLines 3 give 20 + 2
     * * 25 = 70 plus padding; under an at-most bound of 60, (60 - 20) / 25 = 1.6, truncated to 1,
     * plus 1 gives 2 lines, so 45 plus padding.
     */
    private void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // check nLines
        if (nLines > 0) {
            // lineHeight and lineSpacing are refreshed here because they are still unset when no
            // layout has run yet.
            final Paint.FontMetrics metrics = paint.getFontMetrics();
            lineHeight = metrics.bottom - metrics.top;
            lineSpacing = metrics.leading;
            switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                // A fixed line count turns an open height into an exact one. The lineHeight used
                // here comes from the current paint.
                heightSize = getPaddingTop() + (int) Math.ceil(lineHeight + (nLines - 1) * (lineHeight + lineSpacing)) + getPaddingBottom();
                heightMode = MeasureSpec.EXACTLY;
                break;
            case MeasureSpec.AT_MOST:
                int lineCount = Math.min(nLines, (int) ((heightSize - lineHeight) / (lineHeight + lineSpacing)) + 1);
                heightSize = getPaddingTop() + (int) Math.ceil(lineHeight + (lineCount - 1) * (lineHeight + lineSpacing)) + getPaddingBottom();
                heightMode = MeasureSpec.EXACTLY;
                break;
            }
        }
        // The text is laid out only when a dimension is not exact; an unspecified dimension is
        // laid out as unbounded.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
            int width = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
            int height = heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : heightSize;
            // Layout is skipped when the height is unchanged and the width is either unchanged or
            // equal to the wrap width the last layout reported, as when a parent measures again
            // with the earlier result.
            if (height != lastHeight || width != lastWidth && width != getPaddingLeft() + (int) Math.ceil(layoutWidth) + getPaddingRight()) {
                layoutText(width, height);
            }
            // The wrap width is the widest line plus padding, rounded up; the wrap height is the
            // pitch of lineCount lines without trailing leading, plus padding.
            setMeasuredDimension(
                    widthMode == MeasureSpec.EXACTLY ? widthSize : getPaddingLeft() + (int) Math.ceil(layoutWidth) + getPaddingRight(),
                    heightMode == MeasureSpec.EXACTLY ? heightSize : getPaddingTop() + (int) Math.ceil(lineHeight + (lineCount - 1) * (lineHeight + lineSpacing)) + getPaddingBottom());
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The debug overlay tints the view and its content box and draws both diagonals.
        if (textLog.isEnabled()) {
            // debug layout
            final Paint p = new Paint();
            p.setColor(0x25e04020);
            canvas.drawRect(0, 0, getWidth(), getHeight(), p);
            p.setColor(0x25f05040);
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), p);
            p.setColor(0xff0000ff);
            canvas.drawLine(0, 0, getWidth(), getHeight(), p);
            canvas.drawLine(0, getHeight(), getWidth(), 0, p);
        }
        // Lays out for the actual size; when a layout for this size is still valid, this returns
        // at once.
        layoutText(getWidth(), getHeight());
        // Segment positions are relative to the content box, so the canvas is moved past the
        // padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (TextSegment s : lines) {
            s.draw(canvas);
        }
    }

    // StateListener
    @Override
    public final void onStateChanged(boolean active, int depth) {
    }

    /**
     * Builds a short description with the size, the line settings when nonzero, and the text cut
     * to 32 chars.
     */
    @Override
    public final String getName2() {
        StringBuilder sb = new StringBuilder();
        sb.append("size=" + textSize);
        if (nLines != 0) {
            sb.append(", nLines=" + nLines);
        }
        if (maxLines != 0) {
            sb.append(", maxLines=" + maxLines);
        }
        sb.append(", text=\"" + MathUtil.truncate(text.toString(), 32) + "\"");
        return sb.toString();
    }

    // reports segments that lie outside the bound or whose width doesn't match the measured text
    private void log(String label, int bound) {
        // Checks each segment against bound, for a negative x, and against its measured text
        // width, logging each mismatch to the text log.
        if (lines == null) {
            return;
        }
        for (TextSegment s : lines) {
            if (s.x + s.width > bound) {
                textLog.log("invalid line width: %f > %f, %s", s.x + s.width, bound, s);
            }
            if (s.x < 0) {
                textLog.log("invalid x position: %s", s);
            }
            if (s.width != paint.measureText(s.getText())) {
                textLog.log("invalid string width: %f != %f, %s", s.width, paint.measureText(s.getText()), s);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (TextSegment s : lines) {
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append(s.toString());
        }
    }
}
