/*
 * Forwards query-value encoding to MimeTypes.urlEncode, so spaces come out as "+".
 */
package flipboard.util;

public final class UrlUtil {

    /**
     * URL-encodes a query parameter value; see MimeTypes.urlEncode.
     */
    public static String encode(String value) {
        return MimeTypes.urlEncode(value);
    }
}
