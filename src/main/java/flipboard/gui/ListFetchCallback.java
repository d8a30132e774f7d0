/*
 * Receives the reply to a next-page fetch for the drawer and moves both outcomes onto the main
 * thread. Success posts a ListFetchSuccessRunnable with the item list, and failure posts a
 * ListFetchFailureRunnable. Both runnables read drawerView, adapter and sectionName from this
 * object.
 */
package flipboard.gui;

import flipboard.model.ItemList;
import flipboard.service.FlipboardService;
import flipboard.service.ServiceCallback;

final class ListFetchCallback implements ServiceCallback {

    final ContentDrawerView drawerView;
    final ContentDrawerAdapter adapter;
    final String sectionName;

    ListFetchCallback(ContentDrawerView drawerView, ContentDrawerAdapter adapter, String sectionName) {
        this.drawerView = drawerView;
        this.adapter = adapter;
        this.sectionName = sectionName;
    }

    @Override
    public final void onResult(final Object result) {
        ItemList itemList = (ItemList)result;
        FlipboardService.instance.runOnMainThread(new ListFetchSuccessRunnable(this, itemList));
    }

    @Override
    public final void onError(String message) {
        FlipboardService.instance.runOnMainThread(new ListFetchFailureRunnable(this));
    }
}
