/*
 * Keeps a local copy of a remote file in the shared directory, named by a hash of its URL, and
 * feeds its bytes to registered listeners. checkForUpdate downloads when there is no ready copy or
 * the copy is stale, and the download callbacks either notify listeners or schedule a retry
 * through at most one pending WatchedFileRetryTask. ready tracks whether a local copy exists, and
 * setReady wakes threads blocked in waitUntilReady. A listener rejecting the content deletes the
 * copy, clears ready and retries after two seconds.
 */
package flipboard.service;

import flipboard.tracking.HttpNetworkClient;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * Watches a file that is downloaded to a local copy and passes its contents to the listeners.
 */
public final class WatchedFile implements DownloadCallback {

    static final Logger2 log = FlipboardService.LOG2;
    /** name or url of the watched file */
    final String source;
    private File localFile;

    /** whether a local copy is available */
    boolean ready;
    /** indicates the source is a static flap file */
    boolean remote;

    /**
     * Listeners are notified from last to first, and addListener refuses duplicates.
     */
    final List listeners = new ArrayList();
    /**
     * Non-null while a retry is scheduled, and cleared by the retry task once it has run, so
     * scheduleRetry never stacks a second one.
     */
    TimerTask retryTask;

    WatchedFile(String s) {
        source = s;
        // initSource must run first, since checkForUpdate reads the localFile and ready it sets.
        initSource();
        checkForUpdate(false);
    }

    private void initSource() {
        FlipboardService flipboardservice = FlipboardService.instance;
        String s = source;
        // A static file name is resolved to its URL; any other source must already start with
        // http, or construction throws IllegalArgumentException.
        remote = FlipboardService.isStaticJsonFile(source);
        if (remote) {
            s = flipboardservice.getStaticFileUrl(source);
        } else {
            if (!s.startsWith("http")) {
                throw new IllegalArgumentException((new StringBuilder()).append("Remote watched files must be either static flap files or valid urls. This is neither: ").append(s).toString());
            }
        }

        // The local name is the hash of the resolved URL followed by "_1".
        localFile = new File(flipboardservice.getSharedDir(), (new StringBuilder()).append(MathUtil.hash(s)).append("_1").toString());
        // ready reflects only that a copy exists on disk, not that it has been read successfully.
        setReady(localFile.exists());
    }

    final void addListener(WatchedFileListener watchedfilelistener) {
        // A listener added twice is kept once but still receives the current data below.
        if (!listeners.contains(watchedfilelistener)) {
            listeners.add(watchedfilelistener);
        }
        // With no local copy yet, the listener waits for the next notifyListeners after a
        // download.
        if (!ready) {
            return;
        }
        // readLocalFile handles its own read errors, so the IOException caught here can only come
        // from the listener's onData, which rejects the content and discards the copy.
        try {
            byte abyte0[] = readLocalFile();
            if (abyte0 != null) {
                watchedfilelistener.onData(source, abyte0);
                if (abyte0 != null) {
                    setReady(true);
                }
            } else {
                watchedfilelistener.onError((new StringBuilder()).append("missing local file for: ").append(source).toString());
            }
        } catch (IOException ioexception1) {
            discardLocalCopy(ioexception1);
        }
    }

    /**
     * Resets the file processing and forces the listeners to be notified.
     */
    public final void reload() {
        // Re-resolving the source refreshes localFile and ready; force makes listeners hear the
        // current copy even when no download is needed.
        initSource();
        checkForUpdate(true);
    }

    public final void update() {
        checkForUpdate(false);
    }

    /**
     * Blocks until the deadline passes or the file is ready.
     */
    public final synchronized void waitUntilReady(long deadline)
            throws InterruptedException {
        long now;
        // Loops to handle spurious wakeups; deadline is an absolute time in milliseconds.
        for (now = System.currentTimeMillis(); now < deadline && !ready; now = System.currentTimeMillis()) {
            // wait releases this monitor, so the synchronized setReady can run and call notifyAll.
            wait(deadline - now);
        }

    }

    public final boolean isReady() {
        return ready;
    }

    private synchronized void setReady(boolean flag) {
        // notifyAll runs only on an actual change, waking waitUntilReady callers.
        if (ready != flag) {
            ready = flag;
            notifyAll();
        }
    }

    private void checkForUpdate(boolean force) {
        FlipboardService flipboardservice = FlipboardService.instance;
        User user = flipboardservice.getSession();
        boolean available = HttpNetworkClient.instance.isAvailable();
        boolean paused = HttpNetworkClient.instance.isPaused();
        long interval = flipboardservice.getSyncInterval();
        if (HttpNetworkClient.instance.isOnDemand()) {
            // 0x5265c00 ms is 86,400,000 ms, one day: on-demand networks refresh at most daily,
            // while a longer sync interval still wins.
            interval = Math.max(interval, 0x5265c00L);
        }
        boolean stale;
        // A missing file has lastModified 0, so it always counts as stale.
        if (System.currentTimeMillis() - localFile.lastModified() >= interval) {
            stale = true;
        } else {
            stale = false;
        }
        // Downloads when there is no ready copy and the network is available, even if paused, or
        // when a ready copy is stale and the network is available and not paused; otherwise force
        // only re-sends the existing copy.
        if (!ready && available || ready && available && !paused && stale) {
            flipboardservice.downloadFile(user, source, localFile, this, remote);
        } else if (force) {
            notifyListeners();
        }
    }

    private byte[] readLocalFile() {
        byte abyte0[];
        try {
            InputStream inputstream;
            // The buffer is sized from the length at this moment; if the file shrinks before
            // reading, readFully throws EOFException, which ends up as null.
            byte abyte2[] = new byte[(int) localFile.length()];
            inputstream = new FileInputStream(localFile);
            try {
                (new DataInputStream(inputstream)).readFully(abyte2);
                abyte0 = abyte2;
            } finally {
                inputstream.close();
            }
        } catch (IOException ioexception) {
            // Read errors become null, which callers treat as a missing copy.
            log.warning("failed to load %s", new Object[]{
                    source
            });
            return null;
        }
        return abyte0;
    }

    @Override
    public final void onComplete(boolean flag) {
        // A failed download reports false and nothing is notified; retries come from onError and
        // onUnavailable.
        if (flag) {
            notifyListeners();
        }
    }

    @Override
    public final void onError(String s) {
        long l;
        // Retries after 60 s while an older copy is still usable, after 5 s when there is none.
        if (ready) {
            l = 60000L;
        } else {
            l = 5000L;
        }
        scheduleRetry(l);
    }

    @Override
    public final void onUnavailable(String s) {
        // Each listener gets onUpdate with the message, then a retry follows in 60 s.
        Iterator iterator = listeners.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            ((WatchedFileListener) iterator.next()).onUpdate(s);
        } while (true);
        scheduleRetry(60000L);
    }

    private void notifyListeners() {
        byte abyte0[];
        String s;
        try {
            abyte0 = readLocalFile();
            s = null;
            // When the read fails, every listener gets this error message instead of data.
            if (abyte0 == null) {
                s = (new StringBuilder()).append("failed to load file: ").append(source).toString();
            }
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WatchedFileListener watchedfilelistener = (WatchedFileListener) listeners.get(i);
                if (s != null) {
                    watchedfilelistener.onError(s);
                } else {
                    // Walking from last to first, only the listener at index 0, called last, gets
                    // the original array; each other one gets its own copy, so changes to its
                    // bytes cannot reach the others.
                    if (i == 0) {
                        watchedfilelistener.onData(source, abyte0);
                    } else {
                        byte abyte1[] = new byte[abyte0.length];
                        System.arraycopy(abyte0, 0, abyte1, 0, abyte0.length);
                        watchedfilelistener.onData(source, abyte1);
                    }
                }
            }


        } catch (IOException ioexception) {
            // Leaving the loop early means listeners with lower indexes are not called this round;
            // the copy is then deleted and retried.
            discardLocalCopy(ioexception);
            return;
        }
        // ready is set only after a successful read, which wakes waitUntilReady.
        if (abyte0 != null) {
            setReady(true);
        }
    }

    private synchronized void scheduleRetry(long l) {
        // Skips scheduling while the network is paused or a retry is already pending.
        if (!HttpNetworkClient.instance.isPaused() && retryTask == null) {
            retryTask = new WatchedFileRetryTask(this);
            FlipboardService.instance.timer.schedule(retryTask, l);
        }
    }

    private void discardLocalCopy(IOException ioexception) {
        Logger2.main.warning("Removing local copy of remote %s: exception=%E", new Object[]{
                source, ioexception
        });
        // Clearing ready makes the next checkForUpdate treat the file as absent and download it,
        // even while the network is paused.
        setReady(false);
        localFile.delete();
        scheduleRetry(2000L);
    }

}
