/*
 * Text field that uses the same font lookup and paint flags as FLButton and exposes its colour and
 * a unit-aware size setter through TextTarget. Only the constructors that take attributes set a
 * typeface; the context-only one keeps the default.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import flipboard.app.StyleableAttrs;
import flipboard.service.FlipboardService;

public class FLEditText extends EditText implements TextTarget {

    public FLEditText(Context context) {
        super(context, null);
        TextPaint p = this.getPaint();
        int flags = p.getFlags();
        // Clears device kerning and enables subpixel positioning and anti-aliasing; other flags
        // are kept.
        flags = (flags & ~Paint.DEV_KERN_TEXT_FLAG) | Paint.SUBPIXEL_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG;
        p.setFlags(flags);

        // setHinting is only available from API level 14.
        if (Build.VERSION.SDK_INT >= 14) {
            p.setHinting(Paint.HINTING_ON);
        }
    }

    public FLEditText(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        this.applyFont(ctx, attrs);

        TextPaint p = this.getPaint();
        int flags = p.getFlags();
        flags = (flags & ~Paint.DEV_KERN_TEXT_FLAG) | Paint.SUBPIXEL_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG;
        p.setFlags(flags);

        if (Build.VERSION.SDK_INT >= 14) {
            p.setHinting(Paint.HINTING_ON);
        }
    }

    public FLEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.applyFont(context, attrs);
        TextPaint p = this.getPaint();
        int flags = p.getFlags();
        flags = (flags & ~Paint.DEV_KERN_TEXT_FLAG) | Paint.SUBPIXEL_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG;
        p.setFlags(flags);

        if (Build.VERSION.SDK_INT >= 14) {
            p.setHinting(Paint.HINTING_ON);
        }
    }

    private void applyFont(Context ctx, AttributeSet attrs) {
        // Index 0 of fontAttrs names the font. Otherwise textStyle 0x1 or 0x3 selects bold, and
        // any other value or no value selects normal.
        String fontName = ctx.obtainStyledAttributes(attrs, StyleableAttrs.fontAttrs)
                .getString(0);

        if (fontName == null) {
            String attrStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");

            if (attrStyle != null) {
                if (attrStyle.equals("0x3"))
                    fontName = "bold";
                else if (attrStyle.equals("0x1"))
                    fontName = "bold";
                else
                    fontName = "normal";
            } else {
                fontName = "normal";
            }
        }

        this.setTypeface((Typeface) FlipboardService.fontsByName.get(fontName));
    }

    public final int getTextColor() {
        // Returns the colour in effect for the current drawable state, not the full colour list.
        return this.getCurrentTextColor();
    }

    /**
     * Example: size 14 in COMPLEX_UNIT_SP with a scaled density of 2 sets 28 px.
     */
    public final void applyTextSize(int unit, int size) {
        // The size is converted to pixels first, and setTextSize then reads that pixel number as
        // pixels.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(unit, size, this.getContext().getResources().getDisplayMetrics()));
    }
}
