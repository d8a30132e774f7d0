/*
 * Decrements the syncer's pendingSaves counter on either result or error and wakes one thread
 * waiting on the syncer's monitor.
 */
package flipboard.service;

final class PendingCounterListener
    implements ResultCallback
{

    PendingCounterListener(SectionSyncer sectionsyncer)
    {
        syncer = sectionsyncer;
    }

    @Override
    public final void onResult(Object obj)
    {
        // The decrement and notify run while holding the syncer's monitor, which notify requires.
        synchronized (syncer)
        {
            syncer.pendingSaves--;
            syncer.notify();
        }
    }

    @Override
    public final void onError(String s)
    {
        synchronized (syncer)
        {
            syncer.pendingSaves--;
            syncer.notify();
        }
    }

    final SectionSyncer syncer;
}
