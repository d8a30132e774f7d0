/*
 * IOException with a fixed message, letting a timeout travel the download's I/O error path.
 */
package flipboard.tracking;

import java.io.IOException;

/**
 * Ends a download that took too long; its job ends as Timeout.
 */
final class DownloadTimeoutException extends IOException {
    DownloadTimeoutException() {
        super("download timed out");
    }
}
