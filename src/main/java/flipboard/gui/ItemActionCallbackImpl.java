/*
 * Reacts to edits of the drawer list: adding or removing a card sets or clears its loaded flag and
 * redraws the list views, while a drag moves the card within the drawer adapter and repeats the
 * move in the session.
 */
package flipboard.gui;

import flipboard.model.Card;
import flipboard.service.FlipboardService;

/** This class supports the manipulation of the available sections
 * for a particular user. */
final class ItemActionCallbackImpl implements ListCallback {
	final ContentDrawerView view;

	ItemActionCallbackImpl(ContentDrawerView view) {
		this.view = view;
	}

	@Override
	public final void onItemAdded(Object value) {
		Card card = ((Card)value);
		card.setLoaded(true);
		view.listView.invalidateViews();
	}

	@Override
	public final void onItemRemoved(Object value) {
		Card card = (Card)value;
		card.setLoaded(false);
		view.listView.invalidateViews();
	}

	@Override
	public final void onPositionChanged(int originalGroup, int newGroup) {
		// Moves apply only while the list shows the drawer's own adapter and both positions are
		// below its count; for example, 2 to 0 removes the card at 2, inserts it at 0 and calls
		// moveSection(2, 0).
		if (view.listView.getAdapter() == view.adapter && originalGroup != newGroup) {
			// Simple guard against indexes.
			if (originalGroup < view.adapter.getCount() &&
				newGroup < view.adapter.getCount()) {
				Card card = view.adapter.getItemAt(originalGroup);
				view.adapter.removeItem(card);
				view.adapter.insertItem(newGroup, card);

				FlipboardService.instance.getSession().moveSection(originalGroup, newGroup);
			}
		}
	}
}
