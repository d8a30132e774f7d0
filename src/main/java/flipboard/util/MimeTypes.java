/*
 * Static helpers that turn text into forms other code can embed: form-style percent encoding and
 * decoding, a byte-wise fixer for whole URLs, HTML entity escaping, escaping for javascript string
 * literals, host lookup through the platform's Uri parser, and reduction of HTML to one line of
 * plain text. The methods share no state and call no one else, except that encode and fromUrl only
 * forward to urlEncode and encodeUrl.
 */
package flipboard.util;

import android.net.Uri;
import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Encoding and escaping of text for URLs, HTML and javascript.
 */
public final class MimeTypes {

    /** Characters that may stand in a URL as they are; all others are percent-encoded. */
    private static final String URL_SAFE = "-._~:/?#[]@!$&'()*+,;=%";

    /**
     * Encodes a value for a query parameter or a form body (UTF-8, spaces as "+").
     */
    public static String urlEncode(String value) {
        // UTF-8 is a charset every Java platform must support, so the checked exception cannot
        // arise in practice; it is rethrown unchecked so callers need no try block.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gives exactly what urlEncode gives, e.g. "a b&c" becomes "a+b%26c".
     */
    public static String encode(String value) {
        return urlEncode(value);
    }

    /**
     * Decodes a percent-encoded (UTF-8) value.
     */
    public static String decodeUrl(String value) {
        try {
            // Reverses urlEncode, so "+" becomes a space and "%26" becomes "&"; an incomplete
            // escape such as a trailing "%" makes the decoder throw IllegalArgumentException.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes a URL taken from a page or an intent well formed: characters that may not stand in a
     * URL, such as spaces and non-ASCII letters, are percent-encoded (UTF-8); the URL's own
     * delimiters and existing escapes are kept.
     */
    public static String encodeUrl(String url) {
        StringBuilder buffer = new StringBuilder();
        byte[] bytes;
        try {
            // Works on UTF-8 bytes rather than chars, so a non-ASCII letter becomes one escape per
            // byte, e.g. "é" gives "%C3%A9".
            bytes = url.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0..255; without it the bytes of
            // multi-byte characters would be negative and would fall outside every range tested
            // below.
            int c = b & 0xff;
            // Letters, digits and the URL_SAFE characters pass through, so "%" is kept and an
            // escape already in the URL is not encoded a second time; bytes of 128 and up always
            // take the else branch.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c < 128 && URL_SAFE.indexOf(c) >= 0)) {
                buffer.append((char) c);
            } else {
                // Writes two upper-case hex digits, high nibble first: a space (32) gives "%20";
                // forDigit yields lower-case letters, hence toUpperCase.
                buffer.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16))).append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            }
        }
        return buffer.toString();
    }

    public static String fromUrl(String url) {
        return encodeUrl(url);
    }

    /**
     * The host of a URL, or null when it has none.
     */
    public static String getHost(String url) {
        // Uri.parse does not validate, so a string without a scheme and "//" authority, such as a
        // bare path, gives a null host rather than an exception.
        return Uri.parse(url).getHost();
    }

    /**
     * Escapes the characters HTML gives a meaning to, so the text shows as it is.
     */
    public static String escapeHtml(CharSequence text) {
        // One pass over the text, with '&' replaced in the same pass as the rest, so an entity
        // produced here is never escaped again: "a<b & 'c'" gives "a&lt;b &amp; &#39;c&#39;".
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    buffer.append("&amp;");
                    break;
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '"':
                    buffer.append("&quot;");
                    break;
                case '\'':
                    buffer.append("&#39;");
                    break;
                default:
                    buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Escapes text for use inside a double-quoted javascript string literal.
     */
    public static String escapeJsString(String text) {
        // Both quote kinds get a backslash, so the result also fits inside a single-quoted
        // literal.
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    buffer.append("\\\\");
                    break;
                case '"':
                    buffer.append("\\\"");
                    break;
                case '\'':
                    buffer.append("\\'");
                    break;
                case '\n':
                    buffer.append("\\n");
                    break;
                case '\r':
                    buffer.append("\\r");
                    break;
                case '\t':
                    buffer.append("\\t");
                    break;
                case '/':
                    // keeps "</script>" inside the string from ending a script block
                    buffer.append(i > 0 && text.charAt(i - 1) == '<' ? "\\/" : "/");
                    break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        buffer.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        buffer.append(c);
                    }
            }
        }
        return buffer.toString();
    }

    /**
     * The plain text of an HTML fragment: tags dropped, entities decoded, each run of white space
     * as one space, e.g. "<p>A &amp;  B</p>" gives "A & B".
     */
    public static String toSlug(String text) {
        // Html.fromHtml turns block tags into line breaks, which the white-space collapse turns
        // into single spaces and trim removes at the ends.
        return Html.fromHtml(text).toString().replaceAll("\\s+", " ").trim();
    }
}
