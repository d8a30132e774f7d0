/*
 * On click, reads the Card tag of the clicked view and passes it, together with the adapter, to
 * the drawer view's confirmRemove.
 */
package flipboard.gui;

import android.view.View;

import flipboard.model.Card;

final class ContentDrawerTagListener implements View.OnClickListener {
	final ContentDrawerAdapter holder;

	ContentDrawerTagListener(ContentDrawerAdapter holder2) {
		holder = holder2;
	}

	@Override
	public final void onClick(View v) {
		Card section = (Card)v.getTag();
		holder.drawerView.confirmRemove(holder, section);
	}
}
