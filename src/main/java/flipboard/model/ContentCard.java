/*
 * Card base for linked content. Caption and description prefer this class's own fields and fall
 * back to CardBase.
 */
package flipboard.model;

public abstract class ContentCard extends CardBase {
	public boolean isCollapsed;
	public boolean isPinned;
	public boolean isFeatured;
	public String captionText;
	public String sectionName;
	public String creditLine;
	public String descriptionText;
	public boolean sponsored;
	public int rank;
	public Object sectionId;
	public String url;
	public boolean showLogotypeImage;
	public boolean enumerated;

	@Override
	public final String getCaption() {
		return (captionText == null) ? super.getCaption() : captionText.toString();
	}

	@Override
	public final String getLink() {
		return url;
	}

	@Override
	public final boolean isSponsored() {
		return sponsored;
	}

	@Override
	public final int getRank() {
		return rank;
	}

	@Override
	public final String getDescription() {
		return (descriptionText == null) ? super.getDescription() : descriptionText.toString();
	}
}
