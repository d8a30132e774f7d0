package flipboard.app;

import flipboard.util.Logger;

/** a shutdown hook thread that logs the application shutdown. */
final class ShutdownHookThread extends Thread {

    /** the enclosing app instance. */
    final FlipboardApplication app;

    /** create this thread for the given application. */
    ShutdownHookThread(final FlipboardApplication instance, final String str) {
        // The name given is the thread name the runtime shows for this hook.
        super(str);
        this.app = instance;
    }

    @Override
    public final void run() {
        // Runs only at process exit; keep it short, since the runtime may not wait for slow hooks.
        Logger.main.info("application shutdown");
    }
}
