package flipboard.gui;

import android.view.View;


final class SuggestionClickListener implements View.OnClickListener {
	final ContentDrawerSearch owner;
	final String suggestion;

	SuggestionClickListener(ContentDrawerSearch owner, String suggestion) {
		this.owner = owner;
		this.suggestion = suggestion;
	}

	@Override
	public final void onClick(View v) {
		// The events are handled synchronously here, so the search starts at once without the
		// typing delay.
		owner.searchInput.setText(suggestion.toString());
		owner.handleEvent(SearchEvent.TEXT_CHANGED);
		owner.handleEvent(SearchEvent.ENTER_PRESSED);
	}
}
