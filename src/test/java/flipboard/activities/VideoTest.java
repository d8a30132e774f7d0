/*
 * Opens a section from the TOC, flips to its video and taps Play, then checks how the video screen
 * handles it. A video with an embed is shown in the screen's own web view: the intent's uri extra
 * wraps the media page, the iframe is scaled to the screen, and a loading message stays until
 * onPageFinished puts the web view in the container. A video without an embed hands its page to
 * another app, and the screen has no web view.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import flipboard.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

/** Job: a section's video item plays in the video screen, or in the app that opens its page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Opens the section from the TOC and flips to its video (the fifth item), then taps Play. */
    private VideoActivity playVideoOf(String section) {
        host.tap(section);
        // Four forward swipes from the section's first page reach the fifth item.
        for (int i = 0; i < 4; i++) {
            host.swipe(true);
        }
        host.tap("Play");
        return (VideoActivity) host.current();
    }

    @Test
    public void aVideoWithAnEmbedPlaysInTheVideoScreensWebView() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        VideoActivity video = playVideoOf("News");

        String page = host.server.baseUrl() + "/media/video/news-5";
        // The uri extra wraps the encoded media page URL in the flvideo scheme.
        assertEquals(Uri.parse("flvideo://video?url=" + Uri.encode(page)), video.getIntent().getParcelableExtra("uri"));
        ShadowWebView web = Shadows.shadowOf(video.webView);
        // The media page is the base URL, so the frame's source lines up with it.
        assertEquals(page, web.getLastLoadDataWithBaseURL().baseUrl);
        // the embed's frame is sized for the screen: 640x480 scaled by density 160/640
        assertEquals("<iframe width=\"160\" height=\"120\" src=\"" + page + "\"></iframe>", web.getLastLoadDataWithBaseURL().data);
        assertTrue(host.texts().contains("Loading video…"));
        // once the page has loaded, the web view takes the screen from the loading message
        web.getWebViewClient().onPageFinished(video.webView, page);
        // The web view becomes the container's first child, taking the place of the loading
        // message.
        assertSame(video.webView, video.container.getChildAt(0));
        assertFalse(host.texts().contains("Loading video…"));
    }

    @Test
    public void aVideoWithoutAnEmbedOpensItsPageInAnotherApp() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        VideoActivity video = playVideoOf("Technology");

        // A null webView shows the screen built no player and handed the page on.
        assertNull(video.webView);
        // The newest handed-out intent is the VIEW of the Technology video's page.
        Intent browser = host.handedOut.get(host.handedOut.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(host.server.baseUrl() + "/media/video/technology-5", browser.getDataString());
    }
}
