/*
 * Opens the owner's item, together with its item source, in the hosting FeedActivity when clicked;
 * the owner's context must be a FeedActivity, or the cast fails.
 */
package flipboard.gui.item;

import android.view.View;

import flipboard.activities.FeedActivity;

final class OpenFeedClickListener implements View.OnClickListener {
    final AudioItemView owner;

    OpenFeedClickListener(AudioItemView parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View view) {
        ((FeedActivity) owner.getContext()).openItem(this.owner.item, this.owner.itemSource);
    }
}
