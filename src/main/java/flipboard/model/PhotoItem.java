/*
 * Photo content card with a cover flag, aspect ratio, offsets, thumbnail, size, caption, image URL
 * and duration; it reports kind 7.
 */
package flipboard.model;

public final class PhotoItem extends ContentCard {
    public boolean isCover;

    public float aspectRatio;

    public float offsetX;

    public float offsetY;

    public String thumbUrl;

    public long fileSize;

    public String title2;

    public String caption;

    public String imageUrl;

    public long duration;

    @Override
    public final int getKind() {
        return 7;
    }
}
