/*
 * Runs on the main thread and fills errorTarget's adapter: the account first, if one was passed,
 * then the paging source is set from the parent's article and the section label, then each fetched
 * card in order.
 */
package flipboard.gui;

import java.util.List;

import flipboard.model.Card;
import flipboard.service.Account;

final class FetchedItemsRunnable implements Runnable {
    final AccountFetchCallback parent;
	final Account section;
    final String sectionName;
    final List items;

    FetchedItemsRunnable(AccountFetchCallback parent, Account section, String sectionName, List items) {
        this.parent = parent;
        this.section = section;
        this.sectionName = sectionName;
        this.items = items;
    }

    @Override
    public final void run() {
        if (section != null) {
            parent.errorTarget.adapter.addItem(section);
        }
        parent.errorTarget.setPagingSource(parent.item, sectionName);
        // The raw list is cast to a list of Card, so every element must be a Card.
        for (Card card : (List<Card>)items) {
            parent.errorTarget.adapter.addItem(card);
        }
        // Each addItem call already notifies; this final call runs even when no card or account
        // was added.
        parent.errorTarget.adapter.notifyDataSetChanged();
    }
}
