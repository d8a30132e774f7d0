/*
 * IOException with a fixed message, letting a pause travel the download's I/O error path.
 */
package flipboard.tracking;

import java.io.IOException;

/**
 * Ends a download that was paused while it ran; its job goes back to Paused.
 */
final class DownloadPausedException extends IOException {
    DownloadPausedException() {
        super("download paused");
    }
}
