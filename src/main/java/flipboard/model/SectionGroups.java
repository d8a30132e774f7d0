/*
 * Model that holds raw lists of headers and sections.
 */
package flipboard.model;

import java.util.List;

@SuppressWarnings("unused")
public final class SectionGroups extends ModelBase {
	public List headers;
	public List sections;
}
