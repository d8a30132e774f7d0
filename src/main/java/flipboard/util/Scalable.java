/*
 * Lets an animator read and set a view's scale factor.
 */
package flipboard.util;

/**
 * A view whose drawing is scaled about its centre, as ScaleAnimator animates it.
 */
public interface Scalable {
    float getScale();

    void setScale(float scale);
}
