/*
 * One callback that ends a progress display, with an optional message.
 */
package flipboard.util;

/**
 * What shows the progress of a long operation, to be finished with an optional message.
 */
public interface ProgressHandler {
    void finish(String message);
}
