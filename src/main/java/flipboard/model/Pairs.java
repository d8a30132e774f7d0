/*
 * Model that holds two raw lists named first and second.
 */
package flipboard.model;

import java.util.List;

@SuppressWarnings("unused")
public final class Pairs extends ModelBase {
	public List first;
	public List second;
}
