/*
 * Card whose only behavior is reporting kind 10.
 */
package flipboard.model;

public final class ListItem extends CardBase {
    @Override
    public final int getKind() {
        return 10;
    }
}
