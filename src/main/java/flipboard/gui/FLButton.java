/*
 * Button whose typeface is looked up in FlipboardService.fontsByName, chosen by a font attribute
 * or by android:textStyle. Every constructor clears device kerning and enables subpixel text and
 * anti-aliasing. Only the constructors that take attributes pick a font; for the others,
 * onAttachedToWindow supplies the normal font. On attach the button also posts an
 * ExpandTouchAreaRunnable to a View parent, sized by touchAreaPadding in pixels.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import flipboard.app.R;
import flipboard.app.StyleableAttrs;
import flipboard.service.FlipboardService;

public class FLButton extends Button {

    private boolean fontApplied;

    public FLButton(Context context) {
        super(context, null);
        TextPaint p = this.getPaint();
        int flags = p.getFlags();
        // Clears device kerning and turns on subpixel positioning and anti-aliasing, keeping all
        // other flags.
        flags = (flags & ~Paint.DEV_KERN_TEXT_FLAG) | Paint.SUBPIXEL_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG;
        p.setFlags(flags);

        // setHinting exists only from API level 14.
        if (Build.VERSION.SDK_INT >= 14) {
            p.setHinting(Paint.HINTING_ON);
        }
    }

    public FLButton(Context ctx, AttributeSet attrs) {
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

    public FLButton(Context context, AttributeSet attrs, int defStyle) {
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
        // Index 0 of fontAttrs names the font. When it is absent, the raw android:textStyle
        // decides: bold (0x1) and bold|italic (0x3) both map to bold, and anything else maps to
        // normal.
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
        this.fontApplied = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching sets the typeface to "normal" only when no font was chosen in the constructor.
        if (!this.fontApplied) {
            this.setTypeface((Typeface) FlipboardService.fontsByName.get("normal"));
        }

        //expand touch area
        if (!View.class.isInstance(getParent())) { //parent is not a view
            return;
        }
        // The padding is read in pixels, and the work is posted through the parent so it runs on a
        // later UI-thread pass after the current attach.
        final int expandTouchSizePixel = getResources().getDimensionPixelSize(R.dimen.touchAreaPadding);
        ((View) getParent()).post(new ExpandTouchAreaRunnable(this, this, expandTouchSizePixel));
    }
}
