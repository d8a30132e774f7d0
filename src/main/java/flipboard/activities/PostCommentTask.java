/*
 * Posts the text of the add-comment field as a comment on the activity's primary item. The comment
 * is first added to the item locally, and the returned ActionRecord is handed to
 * PostCommentCallback so that a failure can remove it. The field is cleared after the request is
 * sent.
 */
package flipboard.activities;

import android.widget.EditText;

import flipboard.app.R;
import flipboard.model.ActionRecord;

final class PostCommentTask implements Runnable {
    final SocialCardActivity activity;

    PostCommentTask(SocialCardActivity socialCardActivity) {
        this.activity = socialCardActivity;
    }

    public final void run() {
        this.activity.service.getUser().getSectionsForService(this.activity.section.sourceName.toString());
        EditText editText = (EditText) this.activity.findViewById(R.id.add_comment);
        // The text is read here and read again in the next call, so both must run before the field
        // is cleared below.
        ActionRecord addComment = this.activity.primaryItem.addComment(String.valueOf(editText.getText()));
        this.activity.service.getSocialManager().postComment(this.activity.service.getUser(), ((FeedActivity) this.activity).section, this.activity.primaryItem, String.valueOf(editText.getText()), new PostCommentCallback(this, addComment));
        editText.setText("");
    }
}
