/*
 * Handles the reply to an account item fetch. A service error, or a reply whose item list is null
 * or empty, shows the account section error message on errorTarget. Otherwise the cards and the
 * list's label are handed to a FetchedItemsRunnable on the main thread, which adds them to
 * errorTarget's adapter. For source "flipboard", the session's account is passed along as well.
 */
package flipboard.gui;

import java.util.List;

import flipboard.app.R;
import flipboard.model.Article;
import flipboard.model.Card;
import flipboard.model.ItemList;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.ServiceCallback;

final class AccountFetchCallback implements ServiceCallback {

    final ContentDrawerView errorTarget;
    final ContentDrawerView drawerView;
    final Article item;

    AccountFetchCallback(ContentDrawerView drawerView, ContentDrawerView errorTarget, Article item) {
        this.drawerView = drawerView;
        this.errorTarget = errorTarget;
        this.item = item;
    }

    public final void onResult(Object result) {
        ItemList itemList = (ItemList)result;
        List<Card> fetchedItems = itemList.getItems();
        if (fetchedItems == null || fetchedItems.isEmpty()) {
            errorTarget.showResourceMessage(R.string.account_section_error, false);
        } else {
            // Only the "flipboard" source looks up the session account, which the runnable adds
            // ahead of the fetched cards. Other sources pass null, and the runnable skips a null
            // account.
            if (item.sourceName.equals("flipboard")) {
                Account section = FlipboardService.instance.getSession().getAccountByService("flipboard");
                postItems(fetchedItems, itemList.label, section);
            } else {
                postItems(fetchedItems, itemList.label, null);
            }
        }
    }

    public final void onError(String message) {
        errorTarget.showResourceMessage(R.string.account_section_error, false);
    }

    /**
     * The adapter's addItem throws when it is not called on the main thread, so adding the cards
     * is posted there as one runnable.
     */
    private void postItems(final List<Card> items, final String sectionName, final Account section) {
        FlipboardService.instance.runOnMainThread(new FetchedItemsRunnable(this, section, sectionName, items));
    }
}
