/*
 * Item subclass that adds a raw list of items.
 */
package flipboard.model;

import java.util.List;

@SuppressWarnings("unused")
public final class ItemList2 extends AbstractItem {
	public List items;
}
