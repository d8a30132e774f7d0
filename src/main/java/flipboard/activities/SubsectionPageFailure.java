/*
 * After a failed page request, removes the placeholder and restores the request's token into
 * nextPage, so reaching the end again retries the same page.
 */
package flipboard.activities;

final class SubsectionPageFailure
    implements Runnable
{
    final SubsectionPageCallback callback;

    SubsectionPageFailure(SubsectionPageCallback subsectionpagecallback)
    {
        callback = subsectionpagecallback;
    }

    @Override
    public final void run()
    {
        SubsectionAdapter.removeMoreItem(callback.adapter);
        callback.adapter.nextPage = callback.pageToken;
    }
}
