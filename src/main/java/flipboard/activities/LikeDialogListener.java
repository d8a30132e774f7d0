/*
 * Dialog handler that starts ServiceLoginActivity for the article's service and registers itself
 * for the result; an OK result makes the feed activity toggle the like on the captured item.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.model.Article;
import flipboard.model.FeedItem;

/**
 * Positive button of the login prompt shown when the user tries to like the item without an account for
 * its service: starts the service login, and once the login succeeds likes it.
 */
final class LikeDialogListener extends DialogListenerAdapter implements ActivityResultHandler {
    final FeedActivity activity;
    final Article article;
    final FeedItem item;

    /**
     * Takes the item before the article, unlike LoginDialogListener, whose order is reversed.
     */
    LikeDialogListener(FeedActivity feedActivity, FeedItem feedItem, Article article) {
        super();
        this.activity = feedActivity;
        this.item = feedItem;
        this.article = article;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        Intent intent = new Intent(this.activity, ServiceLoginActivity.class);
        intent.putExtra("service", this.article.sourceName);
        intent.putExtra("viewSectionAfterSuccess", false);
        // 200 is the request code; passing this ties the login result to handleActivityResult
        // below.
        this.activity.startActivityWithCallback(intent, 200, this);
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and data are ignored; a cancelled or failed login does nothing.
        if (resultCode == Activity.RESULT_OK) {
            this.activity.toggleLike(this.item);
        }
    }
}
