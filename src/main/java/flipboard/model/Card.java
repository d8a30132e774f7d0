/*
 * Contract for card models: a kind code, titles and text, an item list, a link, flag queries and a
 * loaded flag that can be set.
 */
package flipboard.model;

import java.util.List;

public interface Card {
	public int getKind();

	public String getDisplayTitle();

	public String getTitle2();

	public void setTitle(String title);

	public String getAuthor();

	public String getDescription();

	public boolean hasItems();

	public List getItems();

	public String getCaption();

	public String getLink();

	public boolean isSponsored();

	public int getRank();

	public boolean isSelected();

	public boolean isLocked();
	public boolean isImageHidden();

	public boolean isClickable();

	public boolean isLoaded();

	public void setLoaded(boolean loaded);
}
