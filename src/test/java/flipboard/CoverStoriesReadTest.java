/*
 * Checks the read state of cover stories. The first story is opened from the TOC into the cover
 * stories section. A forward flip marks it read and a back flip returns to it, where its
 * long-press option "Mark as unread" undoes that. Every check polls the server's feed line for the
 * item through ServerView, using the private read helper.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flipboard.activities.SectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Section browsing, the rule of reading: in the cover stories an item flipped past is marked read,
 * and the server hears of it (a later feed has it as read); the next item is not read yet. A read
 * item's options then offer to mark it unread again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CoverStoriesReadTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void flippingPastAnItemMarksItReadAndItCanBeMarkedUnread() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        host.tap("City council approves new riverside park");
        assertTrue(host.current() instanceof SectionActivity);
        assertEquals("Cover Stories", ((SectionActivity) host.current()).getFeed().getTitle());
        String cover = "auth/flipboard/coverstories";
        // Before any flip, the server has news-1 as unread.
        assertTrue(ServerView.feedLine(host, cover, "news-1").contains("\"isRead\":false"));

        // swipe(true) flips forward past news-1, the first item. The item now shown, technology-1,
        // must still be unread.
        host.swipe(true);
        AppHost.waitFor("news-1 read on the server", 10000, () -> read(cover, "news-1"));
        assertTrue(ServerView.feedLine(host, cover, "technology-1").contains("\"isRead\":false"));

        // Flipping back brings news-1 into view again so its title can be long-pressed.
        host.swipe(false);
        host.longPress("City council approves new riverside park");
        assertTrue(host.tap("Mark as unread"));
        AppHost.waitFor("news-1 unread on the server", 10000, () -> !read(cover, "news-1"));
    }

    /**
     * Reports whether the server's feed line for the item shows it as read. An IOException from
     * the server call becomes an IllegalStateException, so the method can be called inside a
     * waitFor condition.
     */
    private boolean read(String section, String item) {
        try {
            return ServerView.feedLine(host, section, item).contains("\"isRead\":true");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
