/*
 * Stateless static helpers grouped by kind: clamping and powers of two, null-tolerant comparison,
 * text cleanup and display forms, link finding, byte formatting, zlib compression, MD5 hashing,
 * and date and duration formatting through Android's DateUtils. Several methods are plain aliases
 * of one another.
 */
package flipboard.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;

import flipboard.model.ItemKey;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.zip.Deflater;

/**
 * Small helpers for numbers, text, bytes and times.
 */
public final class MathUtil {

    // ---- numbers

    public static int clamp(int value, int min, int max) {
        // Math.max is applied last, so with min above max the result is min, e.g. clamp(5, 10, 0)
        // gives 10.
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        // Same rule as the int form; a NaN value passes through as NaN.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The smallest power of two that is at least n (1 for n below 2).
     */
    public static int nextPowerOfTwo(int n) {
        int p = 1;
        // Doubles until p reaches n, e.g. 5 steps through 1, 2, 4, 8 and returns 8, while 8
        // returns 8 itself.
        while (p < n) {
            p <<= 1;
        }
        return p;
    }

    // ---- comparing

    /**
     * Equality that allows nulls; two char sequences are equal when their texts are.
     */
    public static boolean equal(Object a, Object b) {
        // The same reference, including two nulls, counts as equal.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Compared by text, so a String and a StringBuilder with the same characters are equal,
        // which plain equals would deny.
        if (a instanceof CharSequence && b instanceof CharSequence) {
            return a.toString().equals(b.toString());
        }
        return a.equals(b);
    }

    public static boolean isEqual(Object a, Object b) {
        return equal(a, b);
    }

    public static boolean safeEquals(Object a, Object b) {
        return equal(a, b);
    }

    public static boolean objectsEqual(Object a, Object b) {
        return equal(a, b);
    }

    /**
     * Equality of two texts ignoring case, as for screen names and URLs.
     */
    public static boolean sameText(CharSequence a, CharSequence b) {
        // Both null counts as equal; exactly one null does not.
        return a == null ? b == null : b != null && a.toString().equalsIgnoreCase(b.toString());
    }

    // ---- text

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when the text holds something other than white space.
     */
    public static boolean hasText(CharSequence text) {
        // getTrimmedLength skips leading and trailing characters up to the space character, so "
        // " gives false.
        return text != null && TextUtils.getTrimmedLength(text) > 0;
    }

    /**
     * The text cut to at most max characters, the last being an ellipsis when it was cut.
     */
    public static String truncate(String text, int max) {
        // When the text is longer, max must be at least 1, since max - 1 is the cut point; e.g.
        // "abcdef" with max 4 gives "abc" plus an ellipsis.
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max - 1) + '\u2026';
    }

    /**
     * The text with its first letter in upper case, as for a label shown on its own.
     */
    private static String capitalize(CharSequence text) {
        if (text == null) {
            return null;
        }
        // Trimmed first, so "  news" gives "News"; the rest of the text keeps its case.
        String s = text.toString().trim();
        if (s.length() == 0) {
            return s;
        }
        // Uses the default locale, so the upper-casing follows the device language.
        return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
    }

    public static String formatText(CharSequence text) {
        return capitalize(text);
    }

    public static String formatTitle(CharSequence text) {
        return capitalize(text);
    }

    public static String toDisplay(CharSequence text) {
        return capitalize(text);
    }

    /**
     * A service name as shown to the user, e.g. "twitter" gives "Twitter"; null stays null.
     */
    public static String normalizeService(String service) {
        return capitalize(service);
    }

    /**
     * A section header label, in upper case.
     */
    public static String formatLabel(CharSequence label) {
        // Default-locale upper case, e.g. "top stories" gives "TOP STORIES".
        return label == null ? null : label.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * The plain text of text that may hold HTML markup or entities, e.g. "A &amp; B" gives
     * "A & B".
     */
    public static String escape(String text) {
        // Html.fromHtml also drops tags, so "<b>x</b>" gives "x".
        return Html.fromHtml(text).toString();
    }

    public static String e(String text) {
        return escape(text);
    }

    /**
     * The links in the text from the given index on, found with AndroidUtil.URL_PATTERN.
     */
    public static List<String> findLinks(CharSequence text, int start) {
        List<String> links = new ArrayList<String>();
        Matcher m = AndroidUtil.URL_PATTERN.matcher(text);
        int pos = start;
        // find(pos) resets the matcher and searches from pos; the length check keeps find from
        // throwing on an index past the end, so a start beyond the text gives an empty list.
        while (pos <= text.length() && m.find(pos)) {
            links.add(m.group());
            // The next search starts where the last link ended, so matches never overlap.
            pos = m.end();
        }
        return links;
    }

    /**
     * A URL with the white space around it removed, or null when nothing is left.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        return url.length() == 0 ? null : url;
    }

    /**
     * An image URL that can be fetched: a scheme-relative one ("//host/a.png") gets "http:".
     */
    public static String toImageUrl(String url) {
        if (url != null && url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }

    /**
     * The string form of a key, such as an item's key or a share target; null stays null.
     */
    public static String toKeyString(Object key) {
        if (key == null) {
            return null;
        }
        // An ItemKey gives its key field rather than its toString.
        if (key instanceof ItemKey) {
            return ((ItemKey) key).key;
        }
        return key.toString();
    }

    public static String toKey(Object key) {
        return toKeyString(key);
    }

    /**
     * True for a Unicode code point that can be written alone: 0 to 0x10FFFF, surrogates
     * excluded.
     */
    public static boolean isValidCodePoint(int c) {
        // Negatives, values above 0x10FFFF and the surrogate range 0xD800 to 0xDFFF are rejected,
        // e.g. 0x1F600 passes and 0xD83D does not.
        return c >= 0 && c <= 0x10FFFF && (c < 0xD800 || c > 0xDFFF);
    }

    // ---- bytes

    /**
     * A byte count for people, e.g. 1536 gives "1.5KB".
     */
    public static String formatBytes(long bytes) {
        // Below 1024 the count is printed whole, e.g. 512 gives "512B".
        if (bytes < 1024) {
            return bytes + "B";
        }
        String units = "KMGTPE";
        double value = bytes;
        int unit = -1;
        // Divides by 1024 until the value is below 1024 or the last unit is reached: 1536 divides
        // once to 1.5 with unit 0, "K", giving "1.5KB", and 1048576 divides twice, giving "1.0MB".
        while (value >= 1024 && unit < units.length() - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot on every device.
        return String.format(Locale.US, "%.1f%cB", value, units.charAt(unit));
    }

    public static String b(long bytes) {
        return formatBytes(bytes);
    }

    /**
     * The UTF-8 text of the bytes.
     */
    public static String bytesToString(byte[] bytes) {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }

    /**
     * The bytes compressed in the zlib format, as HTTP's "deflate" content encoding has them.
     */
    public static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The initial capacity is a guess of half the input plus a little; the stream grows as
        // needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] buffer = new byte[4096];
        // finish() marks the input complete, so deflate keeps filling the buffer until finished()
        // turns true.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // end() frees the Deflater's native memory at once instead of leaving it to finalisation.
        deflater.end();
        return out.toByteArray();
    }

    /**
     * The MD5 digest of the text's UTF-8 bytes in lower-case hex.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder buffer = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first; masking with 15 after the
                // shift drops the sign bits of negative bytes, so 0xAB gives "ab".
                buffer.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- times

    /**
     * Date and time of a moment given in milliseconds, e.g. for a comment.
     */
    public static CharSequence formatTimestamp(Context context, long millis) {
        // Abbreviated month with date and time, in the form the context's locale and clock
        // settings give.
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * How long ago a moment given in milliseconds was, e.g. "5 minutes ago".
     */
    public static CharSequence formatTimeAgo(Context context, long millis) {
        // Measured against the current time, with minute resolution and abbreviated units.
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
    }

    /**
     * The date of a moment given in milliseconds, with the year.
     */
    public static CharSequence formatDate(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * A duration given in seconds as "M:SS" or "H:MM:SS".
     */
    public static String formatDuration(long seconds) {
        return DateUtils.formatElapsedTime(seconds);
    }
}
