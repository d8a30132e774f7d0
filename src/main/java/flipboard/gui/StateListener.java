/*
 * Listener with a name getter and a callback that receives an active flag and an index.
 */
package flipboard.gui;

public interface StateListener {
    String getName2();

    void onStateChanged(boolean active, int index);
}
