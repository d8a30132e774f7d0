/*
 * Feed card whose item list is built lazily from feedItems.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class CardFeed extends CardBase {
	public String feedUrl;
	public int sortOrder;
	public List feedItems;
	public boolean isPaged;
	public String nextPageUrl;
	public String refreshUrl;
	public String feedName;

	@Override
	public final int getKind() {
		return 3;
	}

	@Override
	public final List getItems() {
		if (cachedItems == null) {
			cachedItems = new ArrayList<Article>();

			if (feedItems != null) {
				cachedItems.addAll(feedItems);
			}

		}
		return cachedItems;
	}
}
