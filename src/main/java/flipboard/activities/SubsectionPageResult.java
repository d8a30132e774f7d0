/*
 * Applies a loaded page on the main thread by appending its items, removing the placeholder and
 * storing the next-page token.
 */
package flipboard.activities;

import flipboard.model.ItemList;

final class SubsectionPageResult
    implements Runnable
{
    final SubsectionPageCallback callback;
    final ItemList result;

    SubsectionPageResult(SubsectionPageCallback subsectionpagecallback, ItemList itemlist)
    {
        callback = subsectionpagecallback;
        result = itemlist;
    }

    @Override
    public final void run()
    {
        if (result.getItems() != null)
        {
            callback.adapter.addItems(result.getItems());
            // Items are appended after the placeholder, and removing it afterwards also sends the
            // change notification.
            SubsectionAdapter.removeMoreItem(callback.adapter);
        }
        // The result's label becomes the next token. A null label ends paging, because onScroll
        // needs a token.
        callback.adapter.nextPage = result.label;
    }
}
