/*
 * Model that holds x and y scale factors and a raw list of points.
 */
package flipboard.model;

import java.util.List;

@SuppressWarnings("unused")
public final class Transform extends ModelBase {
	public float scaleX;
	public float scaleY;
	public List points;
}
