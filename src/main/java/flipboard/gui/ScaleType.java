/*
 * Two image scale modes, FILL and FIT.
 */
package flipboard.gui;

public enum ScaleType {
    FILL,
    FIT;
}
