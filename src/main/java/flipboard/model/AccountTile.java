/*
 * Holds the fields a feed item gives for the section it comes from. They are public fields with no
 * behaviour, read and set directly.
 */
package flipboard.model;

/**
 * The section an item comes from, as a feed item names it.
 */
public final class AccountTile extends ModelBase {
    public String type;
    public String service;
    public String sectionId;
    public String fallbackTitle;
    public String image;
    public boolean isPrivate;
    public String unreadRemoteId;
    public String url;
    public String title;
    public String author;
}
