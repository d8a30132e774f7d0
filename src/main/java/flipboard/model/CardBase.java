/*
 * Default Card implementation. It stores title, author, description, selection and loaded state,
 * and answers the other queries with null, false or 0, so subclasses override only what they
 * supply. hasItems is derived from getItems, and the transient cachedItems field is where
 * subclasses build their item list lazily.
 */
package flipboard.model;

import java.util.List;

public abstract class CardBase extends ModelBase implements Card {
	public String title;
	public String author;
	public String description;
	public boolean selected;
	public String icon;
	public boolean isFavicon;
	public transient List cachedItems;
	public transient boolean loaded;

	@Override
	public String getDisplayTitle() {
		return getTitle2();
	}

	@Override
	public final String getTitle2() {
		return (title == null) ? null : title.toString();
	}

	@Override
	public final void setTitle(String value) {
		title = String.valueOf(value);
	}

	@Override
	public final String getAuthor() {
		return (author == null) ? null : author.toString();
	}

	@Override
	public String getDescription() {
		return (description == null) ? null : description.toString();
	}

	@Override
	public boolean hasItems() {
		return getItems() != null;
	}

	@Override
	public List getItems() {
		return null;
	}

	@Override
	public String getCaption() {
		return null;
	}

	@Override
	public final boolean isSelected() {
		return selected;
	}

	@Override
	public int getRank() {
		return 0;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public boolean isImageHidden() {
		return false;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public final boolean isLoaded() {
		return loaded;
	}

	@Override
	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	@Override
	public String getLink() {
		return null;
	}

	@Override
	public boolean isSponsored() {
		return false;
	}
}
