/*
 * Relays one search's results and its end to the owner as posted events that carry this object, so
 * handleEvent can drop events from a callback that is no longer the current searchCallback.
 */
package flipboard.gui;

import flipboard.model.PhotoItem;
import flipboard.service.SearchListener;

final class SearchCallback implements SearchListener {
	final ContentDrawerSearch owner;
	final String query;

	SearchCallback(ContentDrawerSearch owner, String query) {
		this.owner = owner;
		this.query = query;
	}

	@Override
	public final void onResult(PhotoItem item) {
		owner.postEvent(SearchEvent.SEARCH_ONE_RESULT, this, item);
	}

	@Override
	public final void onComplete() {
		owner.postEvent(SearchEvent.SEARCH_COMPLETE, this);
	}

	@Override
	public final void onError(Throwable t) {
		// An error is logged and then finishes the search exactly as onComplete does.
		ContentDrawerSearch.log.info("search error: %s", t);
		owner.postEvent(SearchEvent.SEARCH_COMPLETE, this);
	}
}
