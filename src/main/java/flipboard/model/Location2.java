/*
 * Plain data: a named place with an address and coordinates.
 */
package flipboard.model;

public final class Location2 extends ModelBase {
    public String name;

    public String address;

    public double longitude;

    public double latitude;
}
