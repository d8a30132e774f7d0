/*
 * Background loader started by invalidate(). It calls reload(), waits on the sections monitor
 * until both load callbacks have set their ready flags, then dispatches TOPLEVEL_INVALIDATED and
 * resolves images if needed.
 */
package flipboard.service;

final class ContentDrawerInitThread extends Thread {
    final ContentDrawerHandler handler;
    ContentDrawerInitThread(ContentDrawerHandler param1) {
        super();
        this.handler = param1;
    }

    @Override  // java.lang.Thread
    public final void run() {
        this.handler.reload();
        synchronized(this.handler.sections) {
            // Uses a loop rather than a single wait because each callback notifies separately and
            // wakeups can be spurious; an interrupt is printed and the wait resumes.
            while(!this.handler.sectionsReady || !this.handler.servicesReady) {
                try {
                    this.handler.sections.wait();
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if(this.handler.sections != null) {
                this.handler.eventBus.dispatch(ServiceEvent.TOPLEVEL_INVALIDATED, this.handler.sections);
            }
        }

        // Runs outside the lock; resolveImages takes it again itself.
        if(!this.handler.sectionsSynced) {
            this.handler.resolveImages(this.handler.sections);
            this.handler.sectionsSynced = true;
        }
    }
}
