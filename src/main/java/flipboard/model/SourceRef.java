/*
 * Content card naming a source by name and URL, with a media attachment; kind code 4.
 */
package flipboard.model;

@SuppressWarnings("unused")
public final class SourceRef extends ContentCard {
	public String sourceName;
	public String sourceUrl;
	public Media attachment;

	@Override
	public final int getKind() {
		return 4;
	}
}
