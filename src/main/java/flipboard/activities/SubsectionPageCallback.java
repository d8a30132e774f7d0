/*
 * Callback for one page request started from SubsectionAdapter.onScroll. Success and failure are
 * both handed to the main thread, where the adapter may be changed.
 */
package flipboard.activities;

import flipboard.model.ItemList;
import flipboard.service.FlipboardService;
import flipboard.service.ServiceCallback;

final class SubsectionPageCallback
    implements ServiceCallback
{
    final SubsectionAdapter adapter;
    final String pageToken;

    SubsectionPageCallback(SubsectionAdapter subsectionadapter, String s)
    {
        adapter = subsectionadapter;
        // The token of the request, kept so a failure can put it back.
        pageToken = s;
    }

    @Override
    public final void onResult(Object obj)
    {
        obj = (ItemList)obj;
        FlipboardService.instance.runOnMainThread(new SubsectionPageResult(this, ((ItemList) (obj))));
    }

    @Override
    public final void onError(String s)
    {
        // A failure runs SubsectionPageFailure, which allows a retry.
        FlipboardService.instance.runOnMainThread(new SubsectionPageFailure(this));
    }
}
