/*
 * Tests what a returning user sees when the server is down at start. Both tests share
 * startWithServerDown, which stops AppHost's own server before the app starts, so the first config
 * request fails. One test brings a new ApiServer up on the same port and waits for the TOC; the
 * other leaves it down and waits for the failure message and for the screen to close. tearDown
 * stops the host and any replacement server.
 */
package flipboard;

import static org.junit.Assert.assertTrue;

import apiserver.ApiServer;
import flipboard.activities.InitialConfigLoadActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job: initial config load. A returning user's TOC opened before config.json is there waits in
 * InitialConfigLoadActivity; it goes on to the TOC once the server answers, and shows the error
 * when the server never does.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InitialConfigLoadTest {

    private AppHost host;
    private ApiServer restarted;

    @After
    public void tearDown() {
        host.stop();
        // Only the first test starts a replacement server, so restarted is null after the second.
        if (restarted != null) {
            restarted.stop();
        }
    }

    private void startWithServerDown() throws Exception {
        host = new AppHost();
        host.server.stop();
        // Setting do_first_launch to false before start puts the app on the returning-user path
        // rather than first run.
        host.pref("do_first_launch", false).start();
        host.launch(AppHost.launcher(host.app));
    }

    @Test
    public void waitsForTheConfigAndThenOpensTheSavedScreen() throws Exception {
        startWithServerDown();
        assertTrue(host.current() instanceof InitialConfigLoadActivity);
        assertTrue(host.texts().contains(host.app.getString(R.string.loading_config_message)));

        // The replacement must listen on the old server's port, because that is the address the
        // app keeps retrying.
        restarted = ApiServer.start(AppHost.DATA, host.server.port());
        AppHost.waitFor("the TOC", 30000, () -> host.settle() instanceof TOCActivity);
    }

    @Test
    public void showsTheErrorAndQuitsWhenTheServerNeverAnswers() throws Exception {
        startWithServerDown();
        String failed = host.app.getString(R.string.config_load_failed_message);
        // The long timeout leaves room for however long the app keeps trying before it reports the
        // failure.
        AppHost.waitFor("the error dialog", 45000, () -> host.texts().contains(failed));
        // A null from settle() means no activity is left on screen once the error is acknowledged.
        AppHost.waitFor("the screen to close", 10000, () -> host.settle() == null);
    }
}
