package flipboard.service;

import flipboard.model.PhotoItem;

/**
 * Callback for search requests.
 */
public interface SearchListener {

    /**
     * Called with each result.
     */
    public void onResult(PhotoItem item);

    /**
     * Called if the request fails.
     */
    public void onError(Throwable t);

    /**
     * Called when the search completes.
     */
    public void onComplete();
}
