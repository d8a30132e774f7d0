/*
 * Model that wraps a single text value.
 */
package flipboard.model;

@SuppressWarnings("unused")
public final class Label extends ModelBase {
	public String text;
}
