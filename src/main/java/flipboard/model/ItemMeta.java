/*
 * Plain data: the URL, image URL, name and label of a FeedItem's metadata.
 */
package flipboard.model;

public final class ItemMeta extends ModelBase {
    public String url;

    public String imageUrl;

    public String name;

    public String label;
}
