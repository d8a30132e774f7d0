/*
 * Container hook DragController calls after a drop reorders a grid.
 */
package flipboard.gui;

public interface OnRearrangeListener {
    public void onRearranged();
}
