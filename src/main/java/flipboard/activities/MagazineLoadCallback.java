/*
 * Handles the lookup for a magazine URL. It opens DetailActivity on the source magazine article
 * when the response names one, and on the plain URL otherwise.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.json.AccountMap;
import flipboard.service.LoadCallback;
import flipboard.util.Logger;

final class MagazineLoadCallback implements LoadCallback {
    final TOCActivity activity;
    final String url;

    MagazineLoadCallback(final TOCActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onSuccess(final AccountMap accountMap) {
        // Unused log arguments.
        final Logger log = FlipboardActivity.activityLog;
        final Object[] args = { accountMap, this.url };
        // All three checks must pass. For example, a response with success true but a null
        // sourceMagazineURL falls through to opening the original URL.
        if (accountMap.getBoolean("success") && accountMap.containsKey("sourceMagazineURL") && accountMap.getString("sourceMagazineURL") != null) {
            this.activity.startActivity(new Intent(this.activity, DetailActivity.class).putExtra("flipmag_load_article", accountMap.getString("sourceMagazineURL")));
        }
        else {
            // The fallback still opens DetailActivity, but with the "detail_open_url" extra
            // instead of "flipmag_load_article".
            this.activity.startActivity(new Intent(this.activity, DetailActivity.class).putExtra("detail_open_url", this.url));
        }
    }

    /**
     * A failed lookup starts no activity, so the user stays where they were.
     */
    @Override
    public final void onFailure(final String s) {
        // Unused log arguments.
        final Logger log = FlipboardActivity.activityLog;
        final Object[] args = { s, this.url };
    }
}
