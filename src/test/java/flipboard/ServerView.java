/*
 * Reads the local test server over HTTP as a separate client, to check what the app's actions left
 * there. feedLine and state build their request paths from the uid of FlipboardService's current
 * user and hand them to call, which returns the response body as UTF-8 text.
 */
package flipboard;

import flipboard.service.FlipboardService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * What the local server now holds for the app's user, read through its API as another client of
 * the server would: the line of an item in a later feed, the user state.
 */
public final class ServerView {

    private ServerView() {
    }

    /** The feed line of the item in a fresh updateFeed of the section for the app's user, or "". */
    static String feedLine(AppHost host, String sectionId, String itemId) throws IOException {
        String uid = FlipboardService.instance.getUser().uid;
        // The section id is URL-encoded, so "topic/news" is sent as "topic%2Fnews"; limit=50 asks
        // for up to fifty items.
        String body = call(host, "POST", "/v1/users/updateFeed/" + uid + "?userid=" + uid + "&limit=50&sections=" + URLEncoder.encode(sectionId, "UTF-8"));
        // The match includes the closing quote, so for itemId "news-1" a line with "id":"news-10"
        // does not match; the first matching line wins.
        for (String line : body.split("\n")) {
            if (line.contains("\"id\":\"" + itemId + "\"")) {
                return line;
            }
        }
        return "";
    }

    /** The user state the server keeps for the app's user. */
    static String state(AppHost host) throws IOException {
        String uid = FlipboardService.instance.getUser().uid;
        return call(host, "GET", "/v1/social/getState/" + uid + "?userid=" + uid + "&type=user");
    }

    /** The server's answer to a GET, or a POST without body, of path, as text. */
    public static String call(AppHost host, String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // For POST, the output stream is opened and closed at once, which sends an empty body.
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        // getInputStream throws an IOException for an error status, so a failed request reaches
        // the caller instead of returning text.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Disconnects in finally, whether or not the read succeeded.
            c.disconnect();
        }
    }
}
