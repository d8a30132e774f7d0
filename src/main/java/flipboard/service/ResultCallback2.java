package flipboard.service;

/**
 * Callback for the result or the error of a request.
 */
public interface ResultCallback2 {
    /**
     * Invoked when an operation completed with a result object.
     */
    void onResult(Object result);

    /**
     * Invoked when an operation failed.
     */
    void onError(String message);
}
