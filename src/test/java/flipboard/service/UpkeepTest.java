/*
 * Checks background reactions after a first run with "Sports". Tests send system broadcasts
 * through host.app and count the requests the host's server logged. calls() counts the logged
 * "METHOD URI" entries that start with a given prefix. Most checks compare a count taken before an
 * action with the count after it. Time-gated work is forced by zeroing private User fields through
 * reflection or by running a task directly. setUp waits for the first putState, so state-push
 * counts start at exactly one.
 */
package flipboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import flipboard.AppHost;
import flipboard.activities.TOCActivity;
import flipboard.tracking.AnalyticsService;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.UsageTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Job: background upkeep of a user who finished the first run: receivers, timers, user-state sync,
 * watched files, usage upload and the quit broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpkeepTest {

    private AppHost host;
    private FlipboardService service;
    private User user;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun("Sports");
        service = FlipboardService.instance;
        user = service.getSession();
        // Without this wait, the later asserts of exactly 1 and then 2 pushes could count the
        // first-run push late.
        AppHost.waitFor("first state push", 10000, () -> calls("POST /v1/social/putState/") == 1);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void receiversTimersAndStateSyncKeepTheAppCurrent() throws Exception {
        assertTrue(host.current() instanceof TOCActivity);

        // connectivity: lost, then back; the table of contents then syncs the cover
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        AppHost.idle(200);
        assertFalse(HttpNetworkClient.instance.isAvailable());
        // Zeroing lastCoverSyncTime makes the cover look never synced, so the reconnect below is
        // expected to cause exactly one more userInfo request.
        Field coverSync = User.class.getDeclaredField("lastCoverSyncTime");
        coverSync.setAccessible(true);
        coverSync.setLong(user, 0L);
        // The count is taken after the disconnect and before the reconnect, so the wait checks for
        // exactly one added request.
        int coverSyncs = calls("GET /v1/flipboard/userInfo/");
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor("cover sync after reconnect", 10000, () -> calls("GET /v1/flipboard/userInfo/") == coverSyncs + 1);
        assertTrue(HttpNetworkClient.instance.isAvailable());

        // a new locale reloads the static files
        int configs = calls("GET /v1/static/config.json");
        host.app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        AppHost.waitFor("static files reloaded", 10000, () -> calls("GET /v1/static/config.json") == configs + 1);

        // the scheduled sync fetches static files whose local copy is out of date
        for (File f : service.getSharedDir().listFiles()) {
            // Backdates every shared file by two hours so they count as out of date. The task is
            // then run directly instead of waiting for its schedule, and a second extra
            // config.json fetch is expected.
            f.setLastModified(System.currentTimeMillis() - 2 * 3600000L);
        }
        new ScheduledSyncTask(service).run();
        AppHost.waitFor("stale static files fetched", 10000, () -> calls("GET /v1/static/config.json") == configs + 2);

        // screen off and unlock
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle(100);
        // Each broadcast gets 100 ms to be handled. After screen-off the service must not report
        // offline, and after ACTION_USER_PRESENT it must.
        assertFalse(service.isOffline());
        host.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppHost.idle(100);
        assertTrue(service.isOffline());

        // two changes in a row go to the server together, five seconds after the last one
        user.addSection(new Section("topic/travel", "Travel", "flipboard", null, false), true);
        user.addSection(new Section("topic/food", "Food", "flipboard", null, false), true);
        // At 3 s only the push from setUp is counted, since both changes are still waiting. After
        // the second push arrives, one more idle second confirms the two changes did not cause a
        // third push.
        AppHost.idle(3000);
        assertEquals(1, calls("POST /v1/social/putState/"));
        AppHost.waitFor("state push", 10000, () -> calls("POST /v1/social/putState/") == 2);
        AppHost.idle(1000);
        assertEquals(2, calls("POST /v1/social/putState/"));
        // and the state comes back from the server
        int pulls = calls("GET /v1/social/getState/");
        // Passing null starts a pull. The wait needs both the synced flag and exactly one more
        // getState request.
        user.sync(null);
        AppHost.waitFor("state pull", 10000, () -> user.isSynced() && calls("GET /v1/social/getState/") == pulls + 1);

        // an install referrer is handed to the analytics stand-in, which keeps nothing
        host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=widget"));
        AnalyticsService.handleReferrer(host.app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/?referrer=utm_source%3Dmail")));
        AppHost.idle(100);
        // The only check is that the referrer broadcast and handleReferrer leave the table of
        // contents in front.
        assertTrue(host.current() instanceof TOCActivity);
    }

    @Test
    public void usageIsUploadedWhenTheAppIsLeftAndQuitClosesEveryScreen() {
        File usage = host.app.getDir("usage", 0);
        // The first run must have left usage files, or the offline and upload checks below would
        // pass vacuously.
        assertTrue(usage.list().length > 0);

        // offline, nothing is sent and the files stay
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        AppHost.idle(200);
        int uploads = calls("POST /v1/usage/up/");
        // While offline, flush(false) must send no POST within 500 ms and must leave the files in
        // place.
        UsageTracker.instance.flush(false);
        AppHost.idle(500);
        assertEquals(uploads, calls("POST /v1/usage/up/"));
        assertTrue(usage.list().length > 0);
        // Connectivity is restored before quitting, so the upload after the last screen stops can
        // reach the server.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        service.sendQuitBroadcast();
        host.settle();
        assertNull(host.current());

        // ten seconds after the last screen stopped, the usage files go up and are removed
        AppHost.waitFor("usage upload", 20000, () -> calls("POST /v1/usage/up/") > uploads && usage.list().length == 0);
        // A successful upload is expected to record a nonzero "uploadTime" in the prefs.
        assertTrue(service.prefs.getLong("uploadTime", 0) > 0);
    }

    private int calls(String prefix) {
        // Server threads append to the synchronized list, and streaming over it needs the lock
        // held by hand, as Collections.synchronizedList requires for iteration.
        synchronized (host.server.calls) {
            return (int) host.server.calls.stream().filter(c -> c.startsWith(prefix)).count();
        }
    }
}
