/*
 * Tracks one url for the download cache. The state and the stored Download change only through
 * setState, which then tells a snapshot of the observers. Each observer also lists the job in its
 * own jobs list, which addObserver and removeObserver keep in step. The observers' highest
 * priority becomes the job's priority through the cache. compareTo sorts jobs by priority, highest
 * first, and then by creation serial, so urgent jobs and older ones come first.
 */
package flipboard.tracking;

import java.util.ArrayList;
import java.util.List;

/**
 * One url held through the download cache: its state, the stored download once it is ready, and
 * the observers told of every change. Each DownloadCache.get is matched by one release.
 */
public final class CacheJob implements Comparable<CacheJob> {
    /**
     * Shared counter for serial, read under the class lock so jobs made on different threads get
     * distinct values.
     */
    private static int jobCount;

    final DownloadCache cache;
    final String url;
    /**
     * Creation order; among jobs of equal priority the older one comes first.
     */
    final int serial;
    final List<ImageObserver> observers = new ArrayList<ImageObserver>();
    Download entry;
    FetchResult state = FetchResult.Pending;
    int priority;
    int refCount;
    /**
     * Counts state changes, so an observer added during a change is not told the same state twice.
     */
    private int changes;

    CacheJob(DownloadCache cache, String url) {
        this.cache = cache;
        this.url = url;
        synchronized (CacheJob.class) {
            this.serial = jobCount++;
        }
    }

    public final String getUrl() {
        return this.url;
    }

    public final FetchResult getState() {
        return this.state;
    }

    public final Download getEntry() {
        return this.entry;
    }

    public final int getPriority() {
        return this.priority;
    }

    /**
     * Bytes stored for the url: the file size once the job is ready, 0 before.
     */
    public final long getProgress() {
        Download download = this.entry;
        return download == null ? 0L : download.size;
    }

    public final boolean isComplete() {
        // Ready alone is not enough; the entry must also be set.
        return this.state == FetchResult.Ready && this.entry != null;
    }

    final synchronized boolean hasObservers() {
        return !this.observers.isEmpty();
    }

    final synchronized int getObserverCount() {
        return this.observers.size();
    }

    /**
     * The observer raises the job to its priority and is then told the current state, so a job that
     * is already ready reports at once.
     */
    public final void addObserver(ImageObserver observer) {
        int seen;
        synchronized (this) {
            this.observers.add(observer);
            seen = this.changes;
        }
        synchronized (observer.jobs) {
            observer.jobs.add(this);
        }
        // The new observer is already in the list, so its priority counts here.
        updatePriority();
        FetchResult current;
        Download download;
        synchronized (this) {
            // If setState ran in the meantime, it has already told this observer. If the observer
            // was removed, it wants nothing. Either way, there is no second report.
            if (this.changes != seen || !this.observers.contains(observer)) {
                return;
            }
            current = this.state;
            download = this.entry;
        }
        observer.onEvent(this, current, download);
    }

    public final void removeObserver(ImageObserver observer) {
        synchronized (this) {
            this.observers.remove(observer);
        }
        synchronized (observer.jobs) {
            // The priority stays as it was after an observer leaves.
            observer.jobs.remove(this);
        }
    }

    public final void release() {
        this.cache.release(this);
    }

    /**
     * Moves the job to the highest priority among its observers; without observers it keeps its
     * priority.
     */
    final void updatePriority() {
        int highest = Integer.MIN_VALUE;
        synchronized (this) {
            for (ImageObserver observer : this.observers) {
                highest = Math.max(highest, observer.priority);
            }
        }
        if (highest != Integer.MIN_VALUE) {
            this.cache.updatePriority(this, highest);
        }
    }

    /**
     * A null download keeps the one already stored. Observers are called outside the job's lock, so
     * they may remove themselves while they are told.
     */
    final void setState(FetchResult state, Download download) {
        ImageObserver[] targets;
        synchronized (this) {
            this.state = state;
            if (download != null) {
                this.entry = download;
            }
            // Observers get the stored entry, so a later state passed with a null download still
            // carries the earlier file.
            download = this.entry;
            this.changes++;
            // A copy of the list, so observers added or removed during the calls do not disturb
            // the loop.
            targets = this.observers.toArray(new ImageObserver[this.observers.size()]);
        }
        for (ImageObserver observer : targets) {
            observer.onEvent(this, state, download);
        }
    }

    public final int compareTo(CacheJob other) {
        if (this.priority != other.priority) {
            // Example: priority 5 against priority 3 gives -1, so the job with 5 sorts first.
            return this.priority > other.priority ? -1 : 1;
        }
        // Equal priorities fall back on serial, so the job created earlier sorts first; only a job
        // compared with itself gives 0.
        return this.serial < other.serial ? -1 : this.serial == other.serial ? 0 : 1;
    }

    @Override
    public final String toString() {
        return this.url + " [" + this.state + ", priority=" + this.priority + ", refs=" + this.refCount + "]";
    }
}
