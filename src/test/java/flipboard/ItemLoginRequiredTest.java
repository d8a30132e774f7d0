/*
 * Runs one anonymous first-run session into News and checks two actions that need an account. The
 * like button must raise the log-in dialog and, once cancelled, leave the item unliked. Read later
 * from the long-press menu must raise a different prompt, which Cancel closes.
 */
package flipboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import flipboard.activities.SectionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Item actions that need an account, for a reader who has none: liking an item of the app's own
 * service asks to log in first and likes nothing, and read later asks to log in to a read-later
 * service.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ItemLoginRequiredTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void likeAndReadLaterAskToLogIn() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        host.tap("News");

        host.tap("#likeButton");
        assertTrue(host.texts().contains("Log in required"));
        assertTrue(host.texts().contains("Log in to Reader to like this item."));
        host.tap("Cancel");
        assertFalse(host.texts().contains("Log in required"));
        // Checked in both the app's own feed model and the server's copy, so a like that was
        // applied locally or sent anyway would show.
        assertFalse(((SectionActivity) host.current()).getFeed().getItems().get(0).isLiked());
        assertTrue(ServerView.feedLine(host, "topic/news", "news-1").contains("\"isLiked\":false"));

        host.longPress("City council approves new riverside park");
        host.tap("Read later");
        assertTrue(host.texts().contains("Log in to a read-later service to save items."));
        assertTrue(host.texts().contains("Log in"));
        host.tap("Cancel");
        assertFalse(host.texts().contains("Log in"));
    }
}
