package flipboard.gui;

import android.view.View;

import flipboard.service.FlipboardService;

final class SuggestionClickListener implements View.OnClickListener {
	final ContentDrawerSearch owner;
	final String suggestion;

	SuggestionClickListener(ContentDrawerSearch owner, String suggestion) {
		this.owner = owner;
		this.suggestion = suggestion;
	}

	@Override
	public final void onClick(View v) {
		FlipboardService service = FlipboardService.instance;
		// Suggestions act only when service.isConnectedWifi() is false. The events are handled
		// synchronously here, so the search starts at once without the typing delay.
		if (!service.isConnectedWifi()) {
			owner.searchInput.setText(suggestion.toString());
			owner.handleEvent(SearchEvent.TEXT_CHANGED);
			owner.handleEvent(SearchEvent.ENTER_PRESSED);
		}
	}
}
