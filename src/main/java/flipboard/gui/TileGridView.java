/*
 * A plain holder of the text sizes, padding, colours and typefaces shared by a page's tiles; it
 * does no work of its own.
 */
package flipboard.gui;

import android.graphics.Typeface;

/**
 * The look shared by the tiles of a TOC page: text sizes, colours and fonts, read from the page's
 * attributes.
 */
public final class TileGridView {
    public int titleTextSize;
    public int subtitleTextSize;
    public int padding;
    public int textColor;
    public int backgroundColor;
    public Typeface titleTypeface;
    public Typeface subtitleTypeface;
}
