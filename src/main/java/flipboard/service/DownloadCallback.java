package flipboard.service;

/**
 * Callback for receiving the outcome of a download operation.
 */
public interface DownloadCallback {
    /**
     * Invoked when the download fails.
     */
    void onError(String message);

    /**
     * Invoked when the download operation completes, or the file was not
     * modified.
     */
    void onComplete(boolean changed);

    /**
     * Invoked when the service reports that it is down.
     */
    void onUnavailable(String message);
}
