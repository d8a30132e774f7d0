/*
 * Holds a GL texture name together with the width and height it was created for; all three are
 * fixed at construction.
 */
package flipboard.gui.flip;

/**
 * A GL texture of a released page, kept by the renderer for a page of the same size.
 */
final class CachedTexture {
    final int textureId;
    final int width;
    final int height;

    CachedTexture(int textureId, int width, int height) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
    }
}
