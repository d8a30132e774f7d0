/*
 * Badge model with a label, an icon, a color, an opacity and a list of rules.
 */
package flipboard.model;

import java.util.List;

@SuppressWarnings("unused")
public final class Badge extends ModelBase {
	public String label;
	public String iconUrl;
	public String color;
	public float opacity;
	public List rules;
}
