/*
 * Model that holds a label, a page size, and start and end indexes.
 */
package flipboard.model;

@SuppressWarnings("unused")
public final class Stats extends ModelBase {
	public String label;
	public int pageSize;
	public int startIndex;
	public int endIndex;
}
