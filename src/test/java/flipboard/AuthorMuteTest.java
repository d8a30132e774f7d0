/*
 * Two Robolectric tests drive the UI through AppHost taps and the visible texts to mute an item's
 * author. They then read the server's user state through ServerView until the author's id appears.
 * The first path starts the app, runs the first-run flow and opens News. The second signs in as a
 * seeded account that has no stored state. There the mute alone is not enough, so the test also
 * follows News to give the client something to push.
 */
package flipboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

/**
 * Acting on an item's author: the author's popup offers the author's own section and, under
 * "Author", muting; a muted author goes into the user state that the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AuthorMuteTest {

    /**
     * Set inside each test and stopped in tearDown.
     */
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void mutesTheAuthorEverywhere() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        host.tap("News");

        // The first tap opens the author's popup. The assertions make the test fail here if a
        // target is missing, rather than at a later text check.
        assertTrue(host.tap("#author_name"));
        assertTrue(host.texts().containsAll(Arrays.asList("Dana Whitfield", "Reader", "Follow this section")));
        assertTrue(host.tap("#item_author"));
        // no account with the service, so no follow; the section is the author's own, not this one
        assertTrue(host.texts().containsAll(Arrays.asList("View section", "Mute everywhere")));
        host.tap("Mute everywhere");
        assertTrue(host.texts().contains("Hide posts by Dana Whitfield from Reader everywhere?"));
        // This is checked before confirming, so the later wait shows that the Mute tap put the id
        // there, not earlier state.
        assertFalse(state().contains("dwhitfield"));
        host.tap("Mute");
        // The popup text is gone, which shows that confirming closed it.
        assertFalse(host.texts().contains("Follow this section"));
        // The server state changes only after the client pushes, so this waits up to 15000 ms
        // instead of checking once.
        AppHost.waitFor("the muted author in the server's user state", 15000, () -> state().contains("dwhitfield"));
    }

    @Test
    public void mutesForAnAccountWithNoStoredState() throws Exception {
        host = new AppHost();
        // the seeded editor never stored a state
        DrawerHost.openFoundSection(host, "editor", "secret2", "news", "News");
        // This is the same popup path as the first test, run without assertions because that test
        // already covers the texts.
        host.tap("#author_name");
        host.tap("#item_author");
        host.tap("Mute everywhere");
        host.tap("Mute");
        // following News gives the client more than the cover to push, the mute with it
        host.tap("#menu_item_add_section");
        AppHost.waitFor("the muted author in the server's user state", 15000, () -> state().contains("dwhitfield"));
    }

    /**
     * The IOException is wrapped so that the waitFor conditions and assertions can call this, and
     * a failed read fails the test.
     */
    private String state() {
        try {
            return ServerView.state(host);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
