/*
 * Holds one section offered on the first-run screen: its remote id, title, text, images, colour
 * and the flag for whether it starts out chosen. position is held as a string, not a number.
 */
package flipboard.model;

/**
 * A section offered on the first-run screen.
 */
public final class Category extends ModelBase {
    public String remoteid;
    public String title;
    public String imageURL;
    public String defaultImage;
    public String activeImage;
    public String maskImageName;
    public String selectedBackgroundColor;
    public String selectedPhotoImageName;
    public String unselectedPhotoImageName;
    public boolean preselected;
    public String description;
    public String sourceName;
    public String position;
    public String author;
}
