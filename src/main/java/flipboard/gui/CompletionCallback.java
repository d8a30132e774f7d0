/*
 * Single-method callback invoked when some operation has completed.
 */
package flipboard.gui;

public interface CompletionCallback {
    void onComplete();
}
