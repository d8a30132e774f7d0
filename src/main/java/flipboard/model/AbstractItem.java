package flipboard.model;

/**
 * Fields shared by ItemList, TextItem, ItemBundle and UserItem.
 */
public abstract class AbstractItem extends ModelBase {
    public String url;

    public int count;

    public String title;

    public String description;

    public boolean isEnabled;

    public long timestamp;

    public int type;
}
