/*
 * Background-priority thread that runs PersistentCookieStore.loadCookies, which wakes any
 * getCookies callers waiting for the load.
 */
package flipboard.tracking;

final class CookieLoader extends Thread {
    final PersistentCookieStore store;

    CookieLoader(PersistentCookieStore store, String name) {
        super(name);
        this.store = store;
    }

    public final void run() {
        android.os.Process.setThreadPriority(10);
        this.store.loadCookies();
    }
}
