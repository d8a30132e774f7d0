/*
 * Dialog handler and load callback in one: the positive button starts a request through the
 * service's base context, and the same object receives its outcome. It logs a success, and it logs
 * a failure and also toasts it.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.IconToast;
import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.json.AccountMap;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.service.LoadCallback;
import flipboard.service.Section;

/**
 * Positive button of the follow dialog: follows the item's author on its service, and reports a
 * failure.
 */
final class FollowDialogListener extends DialogListenerAdapter implements LoadCallback {
    final FeedActivity activity;
    final FeedItem item;
    final Section section;
    /**
     * Read only for its sourceName, which names the service in the log lines.
     */
    final Article article;

    FollowDialogListener(FeedActivity feedActivity, FeedItem feedItem, Section section, Article article) {
        super();
        this.activity = feedActivity;
        this.item = feedItem;
        this.section = section;
        this.article = article;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        // Passing this as the callback routes the result to onSuccess or onFailure below.
        this.activity.service.getBaseContext().fetchItemDetails(this.activity.user, this.item, this.section, this);
    }

    @Override
    public final void onSuccess(AccountMap accountMap) {
        this.activity.logger.log("followed %s on %s", this.item.defaultLabel, this.article.sourceName);
    }

    @Override
    public final void onFailure(String message) {
        this.activity.logger.log("failed to follow %s on %s: %s", this.item.defaultLabel, this.article.sourceName, message);
        // A failure without a message is only logged, not toasted.
        if (message != null) {
            IconToast.showWarning(this.activity, message);
        }
    }
}
