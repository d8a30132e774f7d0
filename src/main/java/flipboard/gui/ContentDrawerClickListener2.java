/*
 * Removes a drawer entry when its view is clicked, using the Card stored in the clicked view's
 * tag.
 */
package flipboard.gui;

import android.view.View;

import flipboard.model.Card;

final class ContentDrawerClickListener2 implements View.OnClickListener {
	final ContentDrawerAdapter holder;

	ContentDrawerClickListener2(ContentDrawerAdapter holder2) {
		holder = holder2;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void onClick(View v) {
		Card section = (Card) v.getTag();
		// Clicks on views with no Card tag are ignored.
		if (section != null) {
			holder.drawerView.removeItemView(v, section);
		}
	}
}
