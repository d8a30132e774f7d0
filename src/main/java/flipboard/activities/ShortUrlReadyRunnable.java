/*
 * Applies a reserved short URL on the main thread. It hides the link spinner, stores the short
 * link, maps it to the original URL and refreshes the preview.
 */
package flipboard.activities;

import android.view.View;

import java.util.HashMap;

import flipboard.app.R;
import flipboard.json.AccountMap;

final class ShortUrlReadyRunnable implements Runnable {
    final UrlReserveCallback parent;
    final AccountMap response;
    ShortUrlReadyRunnable(UrlReserveCallback parent, AccountMap response) {
        this.parent = parent;
        this.response = response;
    }
    @Override public final void run() {
        parent.owner.t().findViewById(R.id.link_progress).setVisibility(View.GONE);
        parent.owner.shareLink = response.getString("result");
        // The map is created lazily, so the first reserved link can still be recorded.
        if (parent.owner.imagePaths == null) {
            parent.owner.imagePaths = new HashMap<String, String>();
        }
        parent.owner.imagePaths.put(parent.owner.shareLink, parent.url);
        parent.owner.updateLinkPreview(parent.owner.t());
        // Only for twitter is the short link added to the typed text, with a space in front.
        if ("twitter".equals(parent.owner.currentServiceId)) {
            parent.view.append(' ' + parent.owner.shareLink);
        }
    }
}
