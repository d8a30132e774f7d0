/*
 * Callback for the first load of a subsection list. Results move to the main thread in
 * SubsectionLoadResult, which calls showList, and showList posts a SubsectionUpdateTask to fill
 * the adapter.
 */
package flipboard.activities;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.model.ItemList;
import flipboard.service.FlipboardService;
import flipboard.service.ServiceCallback;

import java.util.List;

final class SubsectionLoadCallback implements ServiceCallback
{
    final SubsectionActivity activity;
    final View view;
    final SubsectionAdapter adapter;

    SubsectionLoadCallback(SubsectionActivity subsectionactivity, View view1, SubsectionAdapter subsectionadapter)
    {
        activity = subsectionactivity;
        view = view1;
        adapter = subsectionadapter;
    }

    @Override
    public final void onResult(Object obj)
    {
        obj = (ItemList)obj;
        // The result is handled on the main thread because addItems throws on any other thread.
        FlipboardService.instance.runOnMainThread(new SubsectionLoadResult(this, ((ItemList) (obj))));
    }

    @Override
    public final void onError(String s)
    {
        // On failure the user is warned and the screen closes with its exit animation, on the main
        // thread as the result is handled.
        FlipboardService.instance.runOnMainThread(new Runnable() {
            @Override
            public void run()
            {
                IconToast.showWarning(activity, activity.getString(R.string.loadFailed));
                activity.finish();
                activity.onExitAnimation();
            }
        });
    }

    final void showList(List list, String s)
    {
        // The label s becomes the adapter's next-page token and the list its new items.
        FlipboardService.instance.runOnMainThread(new SubsectionUpdateTask(this, s, list));
    }
}
