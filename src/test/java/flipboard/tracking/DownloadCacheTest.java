/*
 * Uses the host's server as the origin for DownloadCache.instance. The first test reads the image
 * straight from the server to get the expected bytes, then has the cache fetch it and waits for
 * Ready. After releasing the job it stops the server and asks again. The second request must be
 * Ready at once, with the same bytes read from a file that exists on disk. The second test expects
 * a missing image to end NotFound or Failed with no entry.
 */
package flipboard.tracking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flipboard.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.InputStream;
import java.net.URL;

/** The download cache the TOC's images rest on: it stores what it fetched and serves it again. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadCacheTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void storesAFetchedFileAndServesItWithoutTheServer() throws Exception {
        String url = host.server.baseUrl() + "/images/red.png";
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }

        CacheJob job = DownloadCache.instance.get(url, true);
        AppHost.waitFor("the download", 10000, () -> job.getState() == FetchResult.Ready);
        assertArrayEquals(served, job.getEntry().getData());
        assertEquals("image/png", job.getEntry().getContentType());
        // The first job is released before the server stops, so the second get is a new request
        // that the server can no longer answer.
        job.release();

        host.server.stop();
        CacheJob again = DownloadCache.instance.get(url, true);
        // No wait here: the entry must be served from disk at once, since the server is down.
        assertEquals(FetchResult.Ready, again.getState());
        assertTrue(again.getEntry().getFile().exists());
        assertArrayEquals(served, again.getEntry().getData());
        again.release();
    }

    @Test
    public void aMissingFileEndsTheJobUnstored() throws Exception {
        CacheJob job = DownloadCache.instance.get(host.server.baseUrl() + "/images/none.png", true);
        AppHost.waitFor("the answer", 10000, () -> job.getState() == FetchResult.NotFound || job.getState() == FetchResult.Failed);
        assertEquals(null, job.getEntry());
        job.release();
    }
}
