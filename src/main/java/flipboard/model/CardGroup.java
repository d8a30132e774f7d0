/*
 * Group card that exposes its cards as a lazily cached item list.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class CardGroup extends CardBase {
	public int columnCount;
	public List cards;
	public List extraCards;

	@Override
	public final int getKind() {
		return 6;
	}

	@Override
	public final List getItems() {
		if (cachedItems == null) {
			cachedItems = new ArrayList();

			if (cards != null) {
				cachedItems = new ArrayList();
				for (Object card : cards) {
					Article article = (Article) card;
					cachedItems.add(article);
				}
			}

		}
		return cachedItems;
	}
}
