/*
 * Exposes three generated resource identifiers as constants that other code can refer to through
 * this class.
 */
package flipboard.app;

@SuppressWarnings("javadoc")
public final class ResourceIds {
    public static final int primaryResId = R.integer.primary;
    public static final int secondaryResId = R.id.secondary;
    public static final int tile_subtitle_max_lines = R.integer.tile_subtitle_max_lines;
}
