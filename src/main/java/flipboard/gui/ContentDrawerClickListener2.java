package flipboard.gui;

import android.view.View;

import flipboard.model.Card;
import flipboard.service.FlipboardService;

/**
 * Removes the drawer item whose section is stored in the clicked view's tag.
 */
final class ContentDrawerClickListener2 implements View.OnClickListener {
	final ContentDrawerAdapter holder;

	ContentDrawerClickListener2(ContentDrawerAdapter holder2) {
		holder = holder2;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void onClick(View v) {
		// Clicks are ignored while on Wi-Fi.
		if (FlipboardService.instance.isConnectedWifi()) {
			return;
		}

		Card section = (Card) v.getTag();
		// A view with no tag is ignored.
		if (section != null) {
			holder.drawerView.removeItemView(v, section);
		}
	}
}
