/*
 * Picks a typeface for a TextView from the app's shared font table, FlipboardService.fontsByName,
 * and tunes its text paint. Constructors given an AttributeSet resolve the face name through
 * applyTypeface, while the plain constructor sets the normal face directly. Each constructor then
 * clears kerning, turns on subpixel and anti-aliased text, enables hinting on newer platforms and
 * switches to a software layer.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import flipboard.app.StyleableAttrs;
import flipboard.service.FlipboardService;

/**
 * Text view that uses the app's own typefaces, picked from the typeface attribute or guessed from textStyle.
 */
public class FLTextView extends TextView implements TextTarget {

    /**
     * Passes a null AttributeSet, so applyTypeface is not used here: it calls
     * attrs.getAttributeValue when no typeface attribute is set, which needs a real AttributeSet.
     */
    public FLTextView(Context context) {
        super(context, null);
        // Since & binds tighter than |, this keeps the existing flags minus DEV_KERN_TEXT_FLAG and
        // then adds subpixel and anti-alias; the same expression appears in every constructor.
        getPaint().setFlags(getPaint().getFlags() & ~Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getPaint().setHinting(Paint.HINTING_ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The text paint is handed to the layer, so the layer is composited with the paint
            // configured above.
            setLayerType(View.LAYER_TYPE_SOFTWARE, getPaint());
        }
        setTypeface((Typeface) FlipboardService.fontsByName.get("normal"));
    }

    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
        getPaint().setFlags(getPaint().getFlags() & ~Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getPaint().setHinting(Paint.HINTING_ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, getPaint());
        }
    }

    public FLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
        getPaint().setFlags(getPaint().getFlags() & ~Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getPaint().setHinting(Paint.HINTING_ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, getPaint());
        }
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // Index 0 is the first entry of StyleableAttrs.fontAttrs; a null string means the layout
        // named no typeface.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, StyleableAttrs.fontAttrs);
        String fname = attrsArray.getString(0);
        if (fname == null) {
            // attempt to guess
            String tsKey = "http://schemas.android.com/apk/res/android";
            String styleName = "textStyle";
            // Falls back to the standard textStyle attribute in the android namespace: 0x1 and 0x3
            // give bold, while any other value or a missing attribute gives normal.
            String ts = attrs.getAttributeValue(tsKey, styleName);
            if (ts != null) {
                if (ts.equals("0x1")) {
                    fname = "bold";
                } else if (ts.equals("0x3")) {
                    fname = "bold"; // bold italic falls back to bold
                } else {
                    fname =  "normal";
                }
            } else {
                fname = "normal";
            }
        }


        // The resolved name, such as "bold", is looked up as a key in the shared font map, and the
        // result is applied as is.
        Typeface font = (Typeface) FlipboardService.fontsByName.get(fname);
        setTypeface(font);
    }

    @Override
    public final void applyTextSize(int unit, int size) {
        super.setTextSize(unit, size);
    }

    public final int getTextColor() {
        return getCurrentTextColor();
    }
}
