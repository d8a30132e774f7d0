/*
 * Opens an item's source in a browser. Nothing happens without a domainUrl; otherwise the first
 * related item is preferred.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import flipboard.model.FeedItem;

final class OpenSourceListener implements DialogInterface.OnClickListener {
    final FeedActivity activity;
    final FeedItem item;

    OpenSourceListener(FeedActivity feedActivity, FeedItem feedItem) {
        this.activity = feedActivity;
        this.item = feedItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (this.item.domainUrl != null) {
            // relatedItems null or empty gives domainUrl; relatedItems [a, b] gives a, and
            // domainUrl is only checked, not used.
            Uri parse = Uri.parse(this.item.relatedItems == null || this.item.relatedItems.isEmpty() ? this.item.domainUrl.toString() : this.item.relatedItems.get(0).toString());
            Intent intent = new Intent("android.intent.action.VIEW", parse);
            // The browser application id extra lets a browser that honors it reuse one window for
            // links from this app.
            intent.putExtra("com.android.browser.application_id", "flipboard");
            this.activity.startActivity(intent);
        }
    }
}
