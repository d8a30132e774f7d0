/*
 * DragController phases: dragging while held, editing after a drop, normal after endEditing.
 */
package flipboard.gui;

public enum DragState {
    normal,
    editing,
    dragging;
}
