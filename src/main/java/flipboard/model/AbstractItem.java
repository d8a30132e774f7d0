/*
 * Base type for the bundle, list, text and user items, holding their common display fields and the
 * result fields of the request that returned them.
 */
package flipboard.model;

public abstract class AbstractItem extends ModelBase {
    public String url;

    public int count;

    public String title;

    public String description;

    public boolean isEnabled;

    public long timestamp;

    public int type;

    // The result of the request that gave this object.
    public boolean success;

    public int code;

    public String message;

    public long time;

    public int errorcode;

    public String errormessage;

    public String displaymessage;
}
