/*
 * Reacts to a choice in the avatar source dialog. Item 0 opens the camera, item 1 opens an image
 * picker, and each later item takes its avatar from the linked account named by a post. Camera and
 * gallery results come back through the host activity's startActivityForResult, distinguished by
 * their request codes.
 */
package flipboard.activities;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.model.Article;
import flipboard.service.Account;
import flipboard.util.Logger;

import java.util.List;

final class AvatarSourceChooser extends DialogListenerAdapter {
    final ChooseAvatarActivity activity;
    final List posts;
    /**
     * offset is the number of list items that come before the first post. Item n maps to
     * posts.get(n - offset).
     */
    final int offset;

    AvatarSourceChooser(final ChooseAvatarActivity activity, final List posts, final int offset) {
        super();
        this.activity = activity;
        this.posts = posts;
        this.offset = offset;
    }

    @Override
    public final void onItemSelected(final DialogFragment dialog, final int n) {
        if (n == 0) {
            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The result returns to the activity that k() yields, under request code 8281.
            dialog.k().startActivityForResult(intent, 8281);
        }
        else if (n == 1) {
            final Intent intent2 = new Intent();
            intent2.setFlags(524288);
            intent2.setType("image/*");
            intent2.setAction("android.intent.action.GET_CONTENT");
            dialog.k().startActivityForResult(intent2, 8282);
        }
        else {
            // For example, with offset 2, item 3 reads posts.get(1) and looks up the account for
            // that article's sourceName. If no account is found, account is null and getImage
            // throws.
            final Account account = this.activity.service.getSession().getAccountByService(((Article)this.posts.get(n - this.offset)).sourceName.toString());
            // The chosen URL is stored and shown right away. No request is made until the account
            // update is submitted.
            this.activity.avatarUrls[0] = account.getImage();
            ((FLImageView)this.activity.findViewById(R.id.avatar)).setImageUrl(this.activity.avatarUrls[0]);
        }
        // Unused log arguments.
        final Logger log = this.activity.avatarLog;
        (new Object[1])[0] = n;
    }
}
