/*
 * Click handler for content drawer entries: it reads the Card stored as the clicked view's tag,
 * turns it into a feed Section and asks the hosting activity to open it.
 */
package flipboard.gui;

import android.view.View;

import flipboard.activities.ContentDrawerActivity;
import flipboard.model.Card;
import flipboard.service.Section;

final class ContentDrawerClickListener implements View.OnClickListener {
    final ContentDrawerAdapter activity;

    ContentDrawerClickListener(ContentDrawerAdapter vin) {
        this.activity = vin;
    }


    @Override
    public final void onClick(View v) {
        // Each clicked view must carry a Card as its tag; any other tag fails this cast.
        Card card = (Card) v.getTag();
        Section section = ContentDrawerView.toFeedSection(card);
        ((ContentDrawerActivity) this.activity.context).openSection(section);
    }
}
