/*
 * Media whose isCached always reports true and which points at another Media through target.
 */
package flipboard.model;

public final class ValidatedItem extends Media {
    @Override
    public final boolean isCached() {
        return true;
    }

    public Media target;
}
