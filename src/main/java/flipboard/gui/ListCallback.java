/*
 * Listener for items added to, removed from or moved within a list.
 */
package flipboard.gui;

public interface ListCallback {
    void onItemAdded(Object object);
    void onItemRemoved(Object object);
    void onPositionChanged(int i, int j);
}
