/*
 * Opens items from the News section into DetailActivity and checks which content view each kind of
 * item gets, what its web view loads and where its links and actions lead. Every test starts from
 * openNews, which also assigns the host that tearDown stops. Web views are inspected through
 * Robolectric's ShadowWebView, and WebViewClient callbacks are invoked directly to stand for taps
 * and script calls inside the page. settle is used as returning the activity in front once the app
 * is idle, and handedOut as the list of intents given to other apps, newest last.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import flipboard.AppHost;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.item.ImageDetailView;
import flipboard.gui.item.RssDetailView;
import flipboard.gui.item.WebDetailView;
import flipboard.model.FeedItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

/** Job: the detail view of an item, and the detail screens its page opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DetailViewTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Fresh host, first run with no extra sections, then a tap on the News tile; the cast holds
     * because that tap opens the section screen.
     */
    private SectionActivity openNews() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        host.tap("News");
        return (SectionActivity) host.current();
    }

    /**
     * The id differs by view: the RSS view uses R.id.webview, while the web detail view uses
     * R.id.webView.
     */
    private static ShadowWebView webOf(DetailActivity detail, int id) {
        return Shadows.shadowOf((WebView) detail.contentView.findViewById(id));
    }

    @Test
    public void aTappedArticleShowsThroughTheFeedTemplateAndItsLinkOpensInTheDetailView() throws Exception {
        openNews();
        host.tap("City council approves new riverside park");

        DetailActivity detail = (DetailActivity) host.current();
        assertTrue(detail.contentView instanceof RssDetailView);
        ShadowWebView web = webOf(detail, R.id.webview);
        // The article HTML is built asynchronously, so the test waits until a loadDataWithBaseURL
        // call has happened.
        AppHost.waitFor("the article page", 10000, () -> web.getLastLoadDataWithBaseURL() != null);
        String base = host.server.baseUrl();
        // With /articles/ as the base, relative links in the template resolve against the server's
        // article path.
        assertEquals(base + "/articles/", web.getLastLoadDataWithBaseURL().baseUrl);
        String html = web.getLastLoadDataWithBaseURL().data;
        // the template and its style sheet are the ones the config names, filled with the item
        assertTrue(html, html.contains("<link rel=\"stylesheet\" href=\"" + base + "/templates/rss.css\">"));
        assertTrue(html, html.contains("<h1>City council approves new riverside park</h1>"));
        assertTrue(html, html.contains("<p>The plan turns an old freight yard into eight hectares of green space"));
        assertTrue(html, html.contains("<a href=\"" + base + "/articles/news-1\">"));

        // the page's link goes to the app that opens web links
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) detail.findViewById(R.id.webview), base + "/articles/news-1");
        host.settle();
        Intent link = host.handedOut.get(host.handedOut.size() - 1);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(base + "/articles/news-1", link.getDataString());

        // the action bar's home button leads back to the section
        ((FLActionBar) detail.contentView.findViewById(R.id.action_bar)).getHomeButton().performClick();
        // The home button finishes the detail view and uncovers the section it was opened from.
        assertTrue(host.settle() instanceof SectionActivity);
    }

    @Test
    public void theItemsKindChoosesItsViewAndActions() throws Exception {
        SectionActivity section = openNews();
        String base = host.server.baseUrl();

        // openItem takes the item and the feed it belongs to, and the kind alone picks the detail
        // view.
        section.openItem(item(section, "image"), section.getFeed());
        DetailActivity image = (DetailActivity) host.settle();
        assertTrue(image.contentView instanceof ImageDetailView);
        assertTrue(host.texts().contains("Morning fog over the harbour"));
        // getName2 holds the URL the image view was given, which must point at the server's
        // images.
        String imageUrl = ((FLImageView) image.contentView.findViewById(R.id.image)).getName2();
        assertTrue(imageUrl, imageUrl.contains(base + "/images/"));
        image.onBackPressed();
        host.settle();

        // an item with no feed text is shown as its web page
        section.openItem(item(section, "album"), section.getFeed());
        DetailActivity album = (DetailActivity) host.settle();
        assertTrue(album.contentView instanceof WebDetailView);
        assertEquals(base + "/articles/news-9", webOf(album, R.id.webView).getLastLoadedUrl());
        FLActionBar bar = (FLActionBar) album.contentView.findViewById(R.id.action_bar);
        // The album's bar starts with Share and has no item with id 3; the status below has id 3
        // as Reply, so that id marks the reply action.
        assertEquals("Share", bar.getMenu().getItem(0).getTitle());
        assertNull(bar.getMenu().findItemById(3));
        album.onBackPressed();
        host.settle();

        // a status has no page to load; its reply action opens the item's social card
        section.openItem(item(section, "status"), section.getFeed());
        DetailActivity status = (DetailActivity) host.settle();
        assertNull(webOf(status, R.id.webView).getLastLoadedUrl());
        bar = (FLActionBar) status.contentView.findViewById(R.id.action_bar);
        assertEquals("Reply", bar.getMenu().findItemById(3).getTitle());
        // The reply item is backed by an action view, and clicking that view is what opens the
        // social card.
        bar.getMenu().findItemById(3).ensureActionView().performClick();
        assertTrue(host.settle() instanceof SocialCardActivity);
        assertTrue(host.texts().contains("Polling stations open at 7 a.m. tomorrow. Bring a card with your address on it."));
    }

    @Test
    public void theArticlePageOpensItsImagesAndHtmlInDetailViews() throws Exception {
        openNews();
        host.tap("City council approves new riverside park");
        DetailActivity detail = (DetailActivity) host.current();
        WebView webView = (WebView) detail.findViewById(R.id.webview);
        String image = host.server.baseUrl() + "/images/red.png";

        // the page's script calls the app through its bridge
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "flbridge://showImage?url=" + Uri.encode(image));
        DetailActivity imageDetail = (DetailActivity) host.settle();
        assertTrue(imageDetail.contentView instanceof ImageDetailView);
        assertTrue(((FLImageView) imageDetail.contentView.findViewById(R.id.image)).getName2().contains(image));
        imageDetail.onBackPressed();
        // Back returns to the same article activity instance, not to a new copy of it.
        assertSame(detail, host.settle());

        String html = Uri.encode("<table><tr><td>Park area</td><td>8 ha</td></tr></table>");
        // For showHTML the url parameter carries the HTML itself, and the detail web view receives
        // it exactly as passed, still encoded.
        Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "flbridge://showHTML?url=" + html);
        DetailActivity htmlDetail = (DetailActivity) host.settle();
        assertTrue(htmlDetail.contentView instanceof WebDetailView);
        assertEquals(html, webOf(htmlDetail, R.id.webView).getLastLoadData().data);
        assertNotNull(htmlDetail.getUsageTracker());
    }

    /**
     * Returns the first item in the feed whose kind matches, and fails the test with the feed's
     * description if there is none.
     */
    private static FeedItem item(SectionActivity section, String kind) {
        for (FeedItem item : section.getFeed().getItems()) {
            if (kind.equals(item.kind)) {
                return item;
            }
        }
        throw new AssertionError("no " + kind + " in " + section.getFeed());
    }
}
