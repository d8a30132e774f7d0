/*
 * Runs on the main thread with the first-load result. It either passes the items and the next-page
 * label to showList or shows the empty state.
 */
package flipboard.activities;

import java.util.List;

import flipboard.app.R;
import flipboard.gui.TextTarget;
import flipboard.model.ItemList;
import flipboard.service.FlipboardService;

final class SubsectionLoadResult
    implements Runnable
{
    final SubsectionLoadCallback callback;
    final ItemList result;

    SubsectionLoadResult(SubsectionLoadCallback subsectionloadcallback, ItemList itemlist)
    {
        callback = subsectionloadcallback;
        result = itemlist;
    }

    @Override
    public final void run()
    {
        List list = result.getItems();
        // A null or empty item list shows the "no items" text instead of a list.
        if (list != null && !list.isEmpty())
        {
            // For a section whose source name is "flipboard", that source is marked as seen in the
            // session before the list is shown.
            if (callback.activity.section.sourceName.equals("flipboard"))
            {
                String s = result.label;
                FlipboardService.instance.getSession().markSeen("flipboard");
                callback.showList(list, s);
                return;
            } else
            {
                callback.showList(list, result.label);
                return;
            }
        } else
        {
            ((TextTarget)callback.view.findViewById(R.id.emptyText)).setText(callback.activity.getString(R.string.noItems));
            // The loading indicator is set to GONE (8), so the empty text shows in its place.
            callback.view.findViewById(R.id.loadingIndicator).setVisibility(8);
            return;
        }
    }
}
