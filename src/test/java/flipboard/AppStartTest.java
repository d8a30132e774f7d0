/*
 * Boots the app through AppHost, then checks that start-up left the application, service, font
 * table, network client and download cache in place, with a session and a stored udid. The server
 * config arrives after start, so its field is read only once the wait confirms that the content
 * store is ready and the config is parsed.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardService;
import flipboard.tracking.DownloadCache;
import flipboard.tracking.HttpNetworkClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job: app start. The Application and the service constructor run against the local server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    /**
     * Each test creates this; tearDown stops it after every test.
     */
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startsTheServiceAndLoadsTheConfigFromTheServer() throws Exception {
        host = new AppHost();
        host.start();

        FlipboardService service = FlipboardService.instance;
        assertSame(host.app, FlipboardApplication.instance);
        assertNotNull(service);
        assertEquals(5, FlipboardService.fontsByName.size());
        assertNotNull(HttpNetworkClient.instance);
        assertNotNull(DownloadCache.instance);
        assertEquals("0", service.getSession().uid);
        // the udid is kept for the next start
        assertNotNull(host.app.getSharedPreferences("uid-prefs", Context.MODE_PRIVATE).getString("udid", null));
        // the watched config file comes from the local server and is parsed
        AppHost.waitFor("config.json", 10000, () -> service.getOrCreateContentStore("config.json", null).isReady() && service.hasAppConfig());
        // Checking this only after the wait matters, because right after start the config may not
        // have come back from the server.
        assertEquals("auth/flipboard/coverstories", service.getAppConfig().coverStoriesFeedIdentifier);
    }
}
