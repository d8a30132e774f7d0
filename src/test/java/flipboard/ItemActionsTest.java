/*
 * Drives a section's item actions through AppHost against the local test server. The first test
 * opens the long-press menu on the first News story and checks the browser intent the app hands
 * out. It then flags the item and polls ServerView until the server's feed no longer has it. The
 * second test signs in through DrawerHost and toggles the like button, waiting for the checked
 * state and then for the unlike request in the server's call log. Each test builds its own host,
 * which tearDown stops.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Checkable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

/**
 * Job: item actions. A long press on an item of a section offers its actions; "Open in browser"
 * hands the story's page to a browser, and a flagged item is reported to the server, which then
 * leaves it out of the section.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ItemActionsTest {

    private static final String STORY = "City council approves new riverside park";

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void opensTheSourceAndFlagsTheItem() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        host.tap("News");
        assertTrue(host.longPress(STORY));
        assertTrue(host.texts().containsAll(Arrays.asList("Reader", "Share", "Read later", "Open in browser", "Flag as inappropriate")));

        host.tap("Open in browser");
        // handedOut collects the intents the app passed on; the last one is the one this tap
        // produced.
        Intent browser = host.handedOut.get(host.handedOut.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(host.server.baseUrl() + "/articles/news-1", browser.getDataString());

        // Proves the item is in the server's feed before flagging, so the empty result later shows
        // that the flag removed it rather than that it was never there.
        assertTrue(ServerView.feedLine(host, "topic/news", "news-1").length() > 0);
        host.longPress(STORY);
        host.tap("Flag as inappropriate");
        assertTrue(host.texts().contains("Flag this item?"));
        host.tap("Flag");
        // Polled because the flag reaches the server after the dialog closes; feedLine returns ""
        // once the item is absent.
        AppHost.waitFor("the server to leave the flagged item out", 10000, () -> feedLine("news-1").isEmpty());
    }

    @Test
    public void aSignedInLikeShowsAndIsTakenBack() throws Exception {
        host = new AppHost();
        DrawerHost.openFoundSection(host, "news", "News");
        Checkable like = (Checkable) host.findShown("#likeButton");
        host.tap("#likeButton");
        // The like shows only after the request completes, so the checked state is polled rather
        // than asserted at once.
        AppHost.waitFor("the like to show", 10000, like::isChecked);
        host.tap("#likeButton");
        // The unlike is recognised by the path the server logged, whatever its query string; the
        // button's unchecked state is asserted only after that request is seen.
        AppHost.waitFor("the unlike", 10000, () -> host.server.calls.stream().anyMatch(call -> call.startsWith("GET /v1/social/unlike/1001?")));
        assertFalse(like.isChecked());
    }

    /**
     * Wraps ServerView.feedLine so the lambda given to waitFor needs no checked IOException.
     */
    private String feedLine(String item) {
        try {
            return ServerView.feedLine(host, "topic/news", item);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
