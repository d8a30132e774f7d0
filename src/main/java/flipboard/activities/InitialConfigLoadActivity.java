/*
 * Loading screen that waits for the services, config and dynamic-strings files before launching
 * the intent that getDeviceInfo returns. onResume fills one content store per file and starts
 * ConfigLoadThread. The static helpers take the activity explicitly: waitForNextFile blocks on the
 * first unready store, allFilesReady checks them all, and launchAndFinish reports completion,
 * clears the saved launch intent and starts the target. cancelLoading sets stopped and calls
 * notifyAll on each store; onStop also sets stopped.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;

import flipboard.service.FlipboardService;
import flipboard.service.WatchedFile;

import java.util.concurrent.atomic.AtomicReference;

public class InitialConfigLoadActivity extends FlipboardActivity {
    static final String[] configFiles = {
            "services.json",
            "config.json",
            "dynamicStrings.json",
    };
    /**
     * The array is filled in onResume. Until then its entries are null, so the helpers must not
     * run before that.
     */
    final WatchedFile[] configLoaders = new WatchedFile[configFiles.length];
    boolean stopped;

    static void postLoadProgress(InitialConfigLoadActivity activity, int index) {
        // One reference is shared by a main-thread error task and a finish task that runs 2000 ms
        // later.
        AtomicReference reference = new AtomicReference();
        activity.service.runOnMainThread(new ErrorDialogTask(activity, index, reference));
        activity.service.runDelayed(2000, new ConfigLoadFinishTask(activity, reference));
    }

    /**
     * Waits on the first config file that is not ready yet.
     */
    static void waitForNextFile(InitialConfigLoadActivity activity, long timeout) throws InterruptedException {
        // Only the first unready store is waited on, once per call. Callers call again for the
        // next one.
        for (WatchedFile loader : activity.configLoaders) {
            if (!loader.isReady()) {
                loader.waitUntilReady(timeout);
                break;
            }
        }
    }

    static void launchAndFinish(InitialConfigLoadActivity activity, Intent intent) {
        activity.service.onInitialConfigLoaded();
        // The saved launch intent is cleared before starting the target.
        activity.service.setLaunchIntent(null);
        activity.startActivity(intent);
        activity.finish();
    }

    static boolean allFilesReady(InitialConfigLoadActivity activity) {
        for (WatchedFile loader : activity.configLoaders) {
            if (!loader.isReady()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops the load thread's waiting.
     */
    final void cancelLoading() {
        markStopped(this);
        wakeWaiters(this);
    }

    /**
     * Closes this and every other activity of the app.
     */
    final void quit() {
        service.sendQuitBroadcast();
        finish();
    }

    static boolean markStopped(InitialConfigLoadActivity activity) {
        activity.stopped = true;
        return true;
    }

    static void wakeWaiters(InitialConfigLoadActivity activity) {
        for (WatchedFile loader : activity.configLoaders) {
            // notifyAll requires holding each store's monitor. It wakes any thread in wait() on
            // that store.
            synchronized (loader) {
                loader.notifyAll();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        FlipboardService service = FlipboardService.instance;
        Intent configIntent = service.getDeviceInfo();
        // With no intent to launch after loading, the screen just closes.
        if (configIntent == null) {
            // No pending intent to launch after loading
            finish();
        } else {
            for (int i = 0; i < configFiles.length; i++) {
                configLoaders[i] = service.getOrCreateContentStore(configFiles[i], null);
            }
            // From here on this screen no longer receives the QUIT action, and onDestroy's later
            // call finds an empty list.
            unregisterReceivers();
            // This clears any flags already on the intent before it is handed to the load thread.
            configIntent.setFlags(0);
            new ConfigLoadThread(this, "load-config", service, configIntent).start();
        }
    }

    @Override
    public void onStop() {
        stopped = true;
        super.onStop();
    }
}
