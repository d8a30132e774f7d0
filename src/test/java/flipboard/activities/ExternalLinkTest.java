/*
 * Hands a web link on the test server to the app with an explicit VIEW intent to TOCActivity, then
 * checks which detail view the link opens. An article link must load the magazine page for that
 * article, a URL built from the encoded article URL and a phone form factor; the same URL is
 * fetched directly to confirm what the server returns. A plain page must load itself in a
 * wide-viewport web view.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import flipboard.AppHost;
import flipboard.app.R;
import flipboard.gui.item.FlipMagView;
import flipboard.gui.item.WebDetailView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job: a web link opened with the app shows its article's magazine page, or else the page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExternalLinkTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Another app opens a web link to the local server; Android hands it to the TOC, whose filter takes http(s). */
    private DetailActivity openLink(String path) throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        Uri link = Uri.parse(host.server.baseUrl() + path);
        // The class is named explicitly, so the intent reaches the TOC without relying on intent
        // resolution.
        host.launch(new Intent(Intent.ACTION_VIEW, link).setClassName(host.app, "flipboard.activities.TOCActivity"));
        // The cast holds because the TOC forwards a link straight to the detail screen.
        return (DetailActivity) host.current();
    }

    @Test
    public void anArticleLinkOpensTheArticlesMagazinePage() throws Exception {
        DetailActivity detail = openLink("/articles/news-1");

        assertTrue(detail.contentView instanceof FlipMagView);
        ShadowWebView web = Shadows.shadowOf((WebView) detail.findViewById(R.id.flipmag_webview));
        String article = host.server.baseUrl() + "/articles/news-1";
        // The article URL is encoded as one query parameter, and formFactor=phone is part of the
        // exact string compared below.
        String magazine = host.server.baseUrl() + "/mag?url=" + Uri.encode(article) + "&formFactor=phone";
        // waitFor compares the whole URL, so any change to the parameters or their order fails
        // here.
        AppHost.waitFor("the magazine page", 10000, () -> magazine.equals(web.getLastLoadedUrl()));
        // what the web view is given is the article's magazine page
        try (InputStream in = new URL(magazine).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<body class=\"magazine\">") && page.contains("City council approves new riverside park"));
        }
    }

    @Test
    public void aLinkWithoutAMagazineOpensThePageItself() throws Exception {
        DetailActivity detail = openLink("/pages/help.html");

        assertTrue(detail.contentView instanceof WebDetailView);
        WebView webView = (WebView) detail.findViewById(R.id.webView);
        assertEquals(host.server.baseUrl() + "/pages/help.html", Shadows.shadowOf(webView).getLastLoadedUrl());
        // A plain page gets a wide viewport, so it lays out at its own width.
        assertTrue(webView.getSettings().getUseWideViewPort());
    }
}
