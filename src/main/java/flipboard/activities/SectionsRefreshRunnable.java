/*
 * Refreshes drawer pages after a sections change. The first page only redraws from its adapter.
 * The second page, if there is one, also redraws, and in mode 2 its items are replaced by those of
 * the first card in data that is of kind 3 with feedName "featured"; that card also supplies the
 * page titles.
 */
package flipboard.activities;

import flipboard.gui.ContentDrawerView;
import flipboard.model.Card;
import flipboard.model.CardFeed;

import java.util.List;

final class SectionsRefreshRunnable implements Runnable {
    final ContentDrawerEventListener owner;
    final Object data;

    SectionsRefreshRunnable(ContentDrawerEventListener owner, Object data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        // Child 0 and its adapter are null-checked because the flipper's pages can change before
        // this runs on the main thread.
        if (this.owner.activity.viewFlipper.getChildAt(0) != null &&
                ((ContentDrawerView) this.owner.activity.viewFlipper.getChildAt(0)).getAdapter() != null) {
            ((ContentDrawerView) this.owner.activity.viewFlipper.getChildAt(0)).getAdapter().notifyDataSetChanged();
        }

        if (this.owner.activity.viewFlipper.getChildCount() > 1 && ((ContentDrawerView) this.owner.activity.viewFlipper.getChildAt(1)) != null &&
                ((ContentDrawerView) this.owner.activity.viewFlipper.getChildAt(1)).getAdapter() != null) {
            // Other modes keep their items and only redraw.
            if (((ContentDrawerView) this.owner.activity.viewFlipper.getChildAt(1)).getMode() == 2) {
                ((ContentDrawerView) this.owner.activity.viewFlipper.getChildAt(1)).getAdapter().clearItems();
                int index = 0;
                // The tests short-circuit in order: kind is checked before the CardFeed cast, and
                // feedName is checked for null before equals, so a non-feed card or an unnamed
                // feed is stepped over without a cast or null error. data must be a List of Card.
                while (index < ((List) this.data).size() &&
                        (((Card) ((List) this.data).get(index)).getKind() != 3 ||
                        ((CardFeed) ((List) this.data).get(index)).feedName == null ||
                        !((CardFeed) ((List) this.data).get(index)).feedName.equals("featured"))) {
                    // With no match, index ends at the list size and the page is left empty.
                    ++index;
                }

                // For data [kind 1, kind 3 named "local", kind 3 named "featured"], the loop stops
                // at index 2 and that card fills the page.
                if (index < ((List) this.data).size()) {
                    ((ContentDrawerView) this.owner.activity.viewFlipper.getChildAt(1)).getAdapter().addItems(((Card) ((List) this.data).get(index)).getItems());
                    ((ContentDrawerView) this.owner.activity.viewFlipper.getChildAt(1)).setTitles(((Card) ((List) this.data).get(index)).getDisplayTitle(), ((Card) ((List) this.data).get(index)).getAuthor());
                }
            }

            ((ContentDrawerView) this.owner.activity.viewFlipper.getChildAt(1)).getAdapter().notifyDataSetChanged();
        }
    }
}
