/*
 * List-like item that adds only a label.
 */
package flipboard.model;

public final class TextItem extends AbstractItem {
    public String label;
}
