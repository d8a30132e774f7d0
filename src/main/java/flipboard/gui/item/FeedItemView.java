/*
 * Shows a feed item that cannot be swiped. It picks a single or a multiple layout from the number
 * of entries it holds, and after binding it adjusts the author text and trims the layout.
 * onPreInflate has to run before getLikeButtonId, because the multiLine flag it sets decides which
 * like button id is used.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.model.FeedItem;
import flipboard.app.R;
import flipboard.util.StringUtil;

public final class FeedItemView extends ItemViewBase {
    /**
     * Becomes true in onPreInflate when more than one entry is shown, and nothing here resets it
     * to false.
     */
    boolean multiLine;

    public FeedItemView(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    public final boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected final int getLayoutId(int fibsLength) {
        return fibsLength == 1 ? R.layout.feedItemSingle : R.layout.feedItemMultiple;
    }

    @Override
    protected final View getSecondaryClickView() {
        return this;
    }

    @Override
    protected final View getFooterView() {
        return avatarView;
    }

    @Override
    protected final void onPreInflate(int fibsLength) {
        if (fibsLength > 1) {
            multiLine = true;
        }
    }

    @Override
    protected final int getLikeButtonId() {
        if (multiLine) {
            return R.id.multiLineLikeButton;
        } else {
            return super.getLikeButtonId();
        }

    }

    @Override
    public final void onBindViews(int fibsStart, int fibsLength) {
        super.onBindViews(fibsStart, fibsLength);
        // Any key other than "status" is appended to the author text in parentheses, for example
        // "Name (key)".
        if (!"status".equals(itemKey)) {
            authorView.setText(StringUtil.format("%s (%s)", authorView.getText(), itemKey));
        }
        View divider = findViewById(R.id.divider);
        if (divider != null) {
            divider.setVisibility(GONE);
        }

        if (multiLine) {
            View bg = findViewById(R.id.background);
            // Only the bottom padding is halved, using integer division, so 24 px becomes 12 and 5
            // px becomes 2.
            bg.setPadding(bg.getPaddingLeft(), bg.getPaddingTop(), bg.getPaddingRight(), bg.getPaddingBottom() / 2);

        }
    }
}
