/*
 * Abstraction over a text-showing view, so callers can read, restyle, show or hide its text
 * without depending on a concrete widget class.
 */
package flipboard.gui;

public interface TextTarget {
    int getLineCount();

    CharSequence getText();

    void applyTextSize(int unit, int size);

    void setShadowLayer(float radius, float dx, float dy, int color);

    void setText(CharSequence text);

    void setTextColor(int color);

    void setVisibility(int visibility);
}
