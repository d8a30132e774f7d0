/*
 * Holds one link from an item to a section, user or source, with its type, service, title, image
 * and role. It has only public fields.
 */
package flipboard.model;

/**
 * A link from an item to a section, a user or a source.
 */
public final class ConfigFloatValue extends ModelBase {
    public String type;
    public String service;
    public String sectionId;
    public String title;
    public String referringText;
    public String imageUrl;
    public String sourceURL;
    public String role;
    public boolean isPrivate;
    public String defaultLabel;
    public String userID;
}
