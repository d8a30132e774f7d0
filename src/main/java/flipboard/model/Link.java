/*
 * Plain data: a named URL.
 */
package flipboard.model;

public final class Link extends ModelBase {
    public String url;

    public String name;
}
