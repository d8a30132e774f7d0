/*
 * Holds one table-of-contents section, as the user state and the section list give it. It carries
 * titles, images, flags, weights, rank, count and time, a Stats object in brick, and an extras
 * AccountMap whose values can be read by dotted path. The last four fields are kept only while the
 * app runs and do not come with the section list. The class has no behaviour and is used only
 * through its public fields.
 */
package flipboard.model;

import flipboard.json.AccountMap;

/**
 * A section of the table of contents, as the user state and the section list give it.
 */
public final class ActionEntry extends ModelBase {
    public String type;
    public Stats brick;
    public String campaignTarget;
    public String category;
    public String categoryList;
    public String categoryTitle;
    public String url;
    public String icon;
    public String image;
    public String sourceName;
    public String sectionId;
    public String title;
    public String service;
    public String fallbackTitle;
    public String titleSuffix;
    public String unreadRemoteId;
    public String version;
    public boolean isPrivate;
    public boolean canFavorite;
    public boolean feedFetchingDisabled;
    public boolean isFavicon;
    public boolean verified;
    public float categoryListWeight;
    public float categoryWeight;
    public float weight;
    public int count;
    public int rank;
    public long time;
    public boolean showLogotypeImage;
    public boolean enumerated;
    public AccountMap extras;
    // Kept for the running app only; the section list does not send them.
    public String author;
    public boolean selected;
    public boolean featured;
    public boolean pinned;
}
