/*
 * Model that pairs a name with a raw list of entries.
 */
package flipboard.model;

import java.util.List;

@SuppressWarnings("unused")
public final class Playlist extends ModelBase {
	public String name;
	public List entries;
}
