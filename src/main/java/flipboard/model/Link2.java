/*
 * Link model with text, URL, label and a currentEdition flag.
 */
package flipboard.model;

@SuppressWarnings("unused")
public final class Link2 extends ModelBase {
	public String text;
	public String url;
	public String label;
	public boolean currentEdition;
}
