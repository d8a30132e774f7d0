/*
 * Two flip directions: forward to the next page, or back to the previous one.
 */
package flipboard.gui.flip;

public enum Direction {
    NEXT, PREVIOUS
}
