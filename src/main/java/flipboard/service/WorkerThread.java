/*
 * Named thread that runs the syncer's syncAll and then calls finish whether syncAll completes or
 * is interrupted. An interruption is logged as an error.
 */
package flipboard.service;

final class WorkerThread extends Thread {
    final SectionSyncer syncer;

    WorkerThread(final SectionSyncer syncer, final String name) {
        super(name);
        this.syncer = syncer;
    }

    @Override
    public final void run() {
        try {
            this.syncer.syncAll();
        }
        catch (InterruptedException ex) {
            SectionSyncer.LOG.error(ex);
        }
        finally {
            this.syncer.finish();
        }
    }
}
