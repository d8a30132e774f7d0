/*
 * Declares three boolean preferences as public static fields with their defaults and maps each
 * preference key to its R.string entry. On class load it calls init, so stored values replace the
 * defaults.
 */
package flipboard.settings;

import flipboard.app.R;

import java.util.HashMap;
import java.util.Map;

public class Googlereader extends Settings {

    public static boolean indicate_unread = true;
    public static boolean mark_read_after_flip = false;
    public static boolean show_only_unread = false;

    public static final Map STRINGS = new HashMap();
    static {
        STRINGS.put("googlereader_indicate_unread", R.string.googlereader_indicate_unread);
        STRINGS.put("googlereader_mark_read_after_flip", R.string.googlereader_mark_read_after_flip);
        STRINGS.put("googlereader_show_only_unread", R.string.googlereader_show_only_unread);
        init(Googlereader.class);
    }
}
