/*
 * Base class for code that wants a download job's state changes. It holds its own priority and the
 * list of jobs it watches, and both are guarded by locking that list.
 */
package flipboard.tracking;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches download jobs. A job runs at the highest priority among its observers, so a new priority
 * moves every job the observer watches.
 */
public abstract class ImageObserver {
    /**
     * Above the background limit of 25, so a watched job is fetched on any network until its
     * watcher sets a priority of its own.
     */
    static final int DEFAULT_PRIORITY = 40;

    int priority;
    final List<CacheJob> jobs = new ArrayList<CacheJob>();

    public ImageObserver() {
        this(DEFAULT_PRIORITY);
    }

    public ImageObserver(int priority) {
        this.priority = priority;
    }

    /**
     * Called with the CacheJob, its new FetchResult and its Download, which is null until the job
     * is ready.
     */
    public abstract void onEvent(Object job, Object state, Object download);

    public final void setPriority(int priority) {
        CacheJob[] watched;
        synchronized (this.jobs) {
            this.priority = priority;
            // The jobs are copied under the lock and updated after it is released, so
            // updatePriority runs without this list's monitor held.
            watched = this.jobs.toArray(new CacheJob[this.jobs.size()]);
        }
        for (CacheJob job : watched) {
            job.updatePriority();
        }
    }
}
