/*
 * Appends each fetched card to the adapter, then removes the loading row and stores the result's
 * label as the drawer's next page URL. A null item list adds nothing, but both later steps still
 * run.
 */
package flipboard.gui;

import java.util.List;

import flipboard.model.Card;
import flipboard.model.ItemList;

final class ListFetchSuccessRunnable implements Runnable {
    final ListFetchCallback parent;
    final ItemList          result;

    ListFetchSuccessRunnable(ListFetchCallback parent, ItemList result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void run() {
        if (result.getItems() != null) {
            for (Card item : (List<Card>)result.getItems()) {
                parent.adapter.addItem(item);
            }
        }
        parent.adapter.hideLoading();
        parent.drawerView.nextPageUrl = result.label;
    }
}
