/*
 * Plain data: a source's name, URL, image, description and icon; the class is not final and can be
 * subclassed.
 */
package flipboard.model;

public class SourceInfo extends ModelBase {
    public String name;

    public String url;

    public String imageUrl;

    public String description;

    public String iconUrl;
}
