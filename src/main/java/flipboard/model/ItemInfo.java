/*
 * Plain data giving an item's type, URL, name and image; Container uses it as its meta.
 */
package flipboard.model;

public final class ItemInfo extends ModelBase {
    public String type;

    public String url;

    public String name;

    public String imageUrl;
}
