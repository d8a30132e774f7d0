/*
 * Runs a looper thread at priority 10, Android's background level, and publishes its handler as
 * the service's mainHandler.
 */
package flipboard.service;

import android.os.Looper;

final class ServiceThread extends Thread {
    final FlipboardService service;

    ServiceThread(FlipboardService service, String str) {
        super(str);
        this.service = service;
    }

    @Override
    public final void run() {
        Looper.prepare();
        // Built after Looper.prepare so the handler binds to this thread's looper; mainHandler
        // stays unset until this runs.
        this.service.mainHandler = new ServiceHandler(this);
        android.os.Process.setThreadPriority(10);
        Looper.loop();
    }
}
