/*
 * Cache-job observer for the syncer. While a job is Loading or Scheduled it keeps waiting. On any
 * other result it unregisters itself, decrements pendingSections while holding the syncer's
 * monitor, and wakes one waiter. The int is passed unchanged to ImageObserver.
 */
package flipboard.service;

import flipboard.tracking.FetchResult;
import flipboard.tracking.ImageObserver;
import flipboard.tracking.CacheJob;

final class TaskStateListener extends ImageObserver
{

    TaskStateListener(SectionSyncer sectionsyncer, int i)
    {
        super(i);
        syncer = sectionsyncer;
    }

    @Override
    public final void onEvent(Object obj, Object obj1, Object obj2)
    {
        CacheJob task = (CacheJob)obj;
        FetchResult result = (FetchResult)obj1;
        switch (result)
        {
        case Loading:
        case Scheduled:
            break;

        default:
            task.removeObserver(this);
            synchronized (syncer)
            {
                syncer.pendingSections--;
                syncer.notify();
            }
            break;
        }
    }

    final SectionSyncer syncer;
}
