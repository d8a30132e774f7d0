/*
 * Checks two JSON readers on in-memory input. The first test starts an AppHost, because
 * ConfigCallback writes into the FlipboardService singleton. The other tests feed
 * newline-separated JSON through a ByteArrayInputStream to CurrentUserParser and pull one item per
 * readNext call until it returns null. A last line without its newline must raise an IOException
 * instead.
 */
package flipboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import flipboard.AppHost;
import flipboard.model.FeedItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The JSON reading the start-up jobs rest on: config.json's overrides and updateFeed's lines. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConfigAndFeedLinesTest {

    /**
     * Stays null in the parser tests, which never start a host, so tearDown stops a host only when
     * one was created.
     */
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void thePhoneIdiomOverridesTheTopLevelConfig() throws Exception {
        host = new AppHost();
        host.start();
        FlipboardService service = FlipboardService.instance;
        // Top level sets FeedFetchInitialItemCount to 10 and TopStoriesRequestCount to 4. The
        // "aphone" idiom sets the first to 25, and "apad" sets the second to 9. The asserts expect
        // 25 and 4, so only the phone idiom's values replace the top-level ones.
        new ConfigCallback(service).onData("config.json", ("{\"FeedFetchInitialItemCount\":10,\"TopStoriesRequestCount\":4,"
                + "\"idioms\":{\"aphone\":{\"FeedFetchInitialItemCount\":25},\"apad\":{\"TopStoriesRequestCount\":9}}}")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(25, service.getAppConfig().feedFetchInitialItemCount);
        assertEquals(4, service.getAppConfig().topStoriesRequestCount);
    }

    @Test
    public void feedLinesGiveTheMetadataTheItemsAndTheEndOfEachSection() throws Exception {
        CurrentUserParser lines = parser("{\"type\":\"metadata\",\"sectionID\":\"topic/news\",\"service\":\"flipboard\"}\n"
                + "{}\n"
                + "{\"type\":\"post\",\"id\":\"news-1\",\"sectionID\":\"topic/news\",\"title\":\"Park opens\",\"isLiked\":false}\n"
                + "{\"type\":\"metadata\",\"sectionID\":\"topic/news\",\"EOS\":true}\n");
        FeedItem meta = (FeedItem) lines.readNext();
        // The first line has no EOS, so isMultiPart stays false. The test expects the line's
        // sectionID in hrefText.
        assertEquals("metadata", meta.kind);
        assertEquals("topic/news", meta.hrefText);
        assertFalse(meta.isMultiPart);
        // the two-byte line is skipped
        FeedItem post = (FeedItem) lines.readNext();
        // The post line maps "id" to identifier, "title" to attributionText and "isLiked" to
        // liked.
        assertEquals("post", post.kind);
        assertEquals("news-1", post.identifier);
        assertEquals("Park opens", post.attributionText);
        assertFalse(post.liked);
        // The EOS line comes back as a FeedItem with isMultiPart set. After it the stream is
        // exhausted, so readNext gives null.
        assertTrue(((FeedItem) lines.readNext()).isMultiPart);
        assertNull(lines.readNext());
    }

    @Test
    public void aLastLineWithoutItsNewlineIsAnError() throws Exception {
        CurrentUserParser lines = parser("{\"type\":\"metadata\",\"sectionID\":\"topic/news\",\"EOS\":true}");
        try {
            // The only line lacks its trailing "\n", and readNext must throw instead of returning
            // that item.
            lines.readNext();
            fail("a cut-off answer was read as whole");
        } catch (IOException expected) {
            // the answer was cut off
        }
    }

    private static CurrentUserParser parser(String text) {
        // Passes null as the first constructor argument; these tests rely only on the UTF-8 bytes
        // of the stream.
        return new CurrentUserParser(null, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }
}
