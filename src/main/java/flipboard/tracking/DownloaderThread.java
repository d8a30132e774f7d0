/*
 * Worker loop that waits on the cache's pendingJobs set and takes its first job when the cache is
 * not paused and the job's priority reaches this worker's minimum. It runs the job through
 * DownloadCache.download outside the lock, and an interrupt while waiting ends the thread.
 */
package flipboard.tracking;

/**
 * One download worker of the cache. It takes the most urgent pending job it may serve: the first
 * worker serves every job, the extra workers only jobs of priority 100 and more, so visible images
 * never wait behind other work, and the rest only jobs above the background limit of 25.
 */
final class DownloaderThread extends Thread {
    final DownloadCache cache;
    final int minPriority;

    DownloaderThread(DownloadCache cache, String name, boolean firstWorker, boolean extraWorker) {
        super(name);
        this.cache = cache;
        // With firstWorker true the minimum is Integer.MIN_VALUE, so any job passes; firstWorker
        // wins over extraWorker.
        this.minPriority = firstWorker ? Integer.MIN_VALUE : extraWorker ? 100 : 26;
    }

    @Override
    public final void run() {
        // Android thread priority 10 is the background level, so downloads yield to the UI thread.
        android.os.Process.setThreadPriority(10);
        while (true) {
            CacheJob job;
            synchronized (this.cache.pendingJobs) {
                while ((job = nextJob()) == null) {
                    try {
                        this.cache.pendingJobs.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Removed before the lock is released, so no other worker can take the same job.
                this.cache.pendingJobs.remove(job);
            }
            DownloadCache.download(this.cache, job);
        }
    }

    /**
     * Called with the pending set locked; null while the cache is paused or nothing fits.
     */
    private CacheJob nextJob() {
        if (this.cache.paused || this.cache.pendingJobs.isEmpty()) {
            return null;
        }
        CacheJob job = (CacheJob) this.cache.pendingJobs.first();
        return job.priority >= this.minPriority ? job : null;
    }
}
