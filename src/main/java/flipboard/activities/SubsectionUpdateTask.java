/*
 * Applies the first-load result on the main thread. It stores the next-page token, appends the
 * items and refreshes the list.
 */
package flipboard.activities;

import java.util.List;

final class SubsectionUpdateTask
    implements Runnable
{
    final SubsectionLoadCallback callback;
    final String title;
    final List items;

    SubsectionUpdateTask(SubsectionLoadCallback subsectionloadcallback, String s, List list)
    {
        callback = subsectionloadcallback;
        title = s;
        items = list;
    }

    @Override
    public final void run()
    {
        callback.adapter.nextPage = title;
        callback.adapter.addItems(items);
        // The refresh is needed because addItems does not notify the list.
        callback.adapter.notifyDataSetChanged();
    }
}
