/*
 * Two file helpers: one pulls a lower-case suffix from a URL's path, the other guesses a MIME type
 * by sniffing the file's leading bytes and falls back to that suffix.
 */
package flipboard.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Locale;

public final class FileUtil {

    /**
     * The file name suffix of a URL's path in lower case, without the dot, e.g. "jpg" for
     * "http://a.com/b/c.JPG?d=1"; null when the last path segment has none.
     */
    public static String getSuffix(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String path = url.substring(0, end);
        int dot = path.lastIndexOf('.');
        // There is no suffix when there is no dot, when the last dot lies before the last slash
        // (as in "a.com/b"), or when the path ends with a dot.
        if (dot < 0 || dot < path.lastIndexOf('/') || dot == path.length() - 1) {
            return null;
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The content type of a file, told from its first bytes or else from the suffix it came with;
     * null when neither tells.
     */
    public static String guessContentType(File file, String suffix) {
        String type = null;
        try {
            // guessContentTypeFromStream needs a stream with mark and reset support, which
            // BufferedInputStream provides.
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                type = URLConnection.guessContentTypeFromStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.main.warning("can't read %s: %s", file, e);
        }
        if (type == null && suffix != null) {
            // The name "file." plus the suffix lets the name-based table map it, e.g. "png" gives
            // "file.png".
            type = URLConnection.guessContentTypeFromName("file." + suffix);
        }
        return type;
    }
}
