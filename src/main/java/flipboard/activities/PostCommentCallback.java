/*
 * Receives the outcome of posting a comment. Success only reads the logger. Failure posts a
 * PostResultDialogRunnable, which removes the comment record kept here from the item and shows an
 * error dialog.
 */
package flipboard.activities;

import flipboard.json.AccountMap;
import flipboard.model.ActionRecord;
import flipboard.service.LoadCallback;
import flipboard.util.Logger;

final class PostCommentCallback implements LoadCallback {
    final PostCommentTask parent;
    final ActionRecord comment;

    PostCommentCallback(PostCommentTask postCommentTask, ActionRecord actionRecord) {
        this.parent = postCommentTask;
        this.comment = actionRecord;
    }

    @Override
    public final void onSuccess(AccountMap accountMap) {
        Logger logger = this.parent.activity.log;
    }

    @Override
    public final void onFailure(String str) {
        Logger logger = this.parent.activity.log;
        // The rollback and dialog are posted to the service rather than run here directly.
        this.parent.activity.service.post(new PostResultDialogRunnable(this));
    }
}
