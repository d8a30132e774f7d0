/*
 * Receives a watched file's bytes or error and update messages; onData may throw IOException to
 * reject the content.
 */
package flipboard.service;

import java.io.IOException;

public interface WatchedFileListener {
    void onData(String s, byte abyte0[])
            throws IOException;

    void onError(String s);

    void onUpdate(String s);
}
