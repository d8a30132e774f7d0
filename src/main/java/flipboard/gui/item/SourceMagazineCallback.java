package flipboard.gui.item;

import flipboard.json.AccountMap;
import flipboard.service.LoadCallback;

/**
 * Handles the result of one source-magazine lookup started in onPageFinished.
 */
final class SourceMagazineCallback implements LoadCallback {
    final FlipMagView owner;
    final String url;

    SourceMagazineCallback(FlipMagView owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void onSuccess(AccountMap map) {
        // Only a success response with a non-null sourceMagazineURL is stored, keyed by the
        // original link. The map is locked while writing, and any other response leaves the link
        // unmapped.
        if (map.getBoolean("success") && map.containsKey("sourceMagazineURL") && map.getString("sourceMagazineURL") != null) {
            synchronized (this.owner.sourceMagazineUrls) {
                this.owner.sourceMagazineUrls.put(this.url, map.getString("sourceMagazineURL"));
            }
        }
    }

    @Override
    public final void onFailure(String message) {
        // A failed lookup leaves the link unmapped.
    }
}
