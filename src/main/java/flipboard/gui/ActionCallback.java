/*
 * Callback interface with a single action hook that takes no arguments and returns nothing.
 */
package flipboard.gui;

public interface ActionCallback {
    void onAction();
}
