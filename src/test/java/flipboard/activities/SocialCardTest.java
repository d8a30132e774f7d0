/*
 * Tests an item's social card: its commentary loaded from the server, comment posting and what an
 * anonymous reader sees. A second seeded user, 1002, writes replies, likes and shares through the
 * server before the card opens, so the commentary exists. The status item of the News section is
 * opened through openStatusCard, which returns the activity settle leaves in front. The last part
 * stops the server and checks that the card gives up waiting and still shows the item.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import flipboard.AppHost;
import flipboard.ServerView;
import flipboard.app.R;
import flipboard.model.FeedItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job: an item's social card, its commentary from the server and posting a comment. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SocialCardTest {

    /**
     * The status text, checked both with the server running and with it stopped.
     */
    private static final String STATUS = "Polling stations open at 7 a.m. tomorrow. Bring a card with your address on it.";

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Another reader (the seeded user 1002) acts on an item through the server. */
    private void otherReader(String method, String query) throws Exception {
        // Uses GET with the action and its query in the URL, on behalf of user 1002.
        ServerView.call(host, "GET", "/v1/social/" + method + "/1002?userid=1002&" + query);
    }

    /** Taps the status on the News section's page: its social card opens. */
    private SocialCardActivity openStatusCard() {
        SectionActivity section = (SectionActivity) host.current();
        for (FeedItem item : section.getFeed().getItems()) {
            if ("status".equals(item.kind)) {
                // The item is passed both as the item and as the one it was opened from, and break
                // keeps it to the first status.
                section.openItem(item, item, section.getFeed());
                break;
            }
        }
        return (SocialCardActivity) host.settle();
    }

    private boolean shows(String text) {
        return host.texts().contains(text);
    }

    @Test
    public void aSignedInReaderReadsTheCommentsAndPostsOne() throws Exception {
        host = new AppHost();
        host.start();
        // Signs in through the launcher and the login form, then opens News through the app's URL
        // handler instead of the TOC.
        host.launch(AppHost.launcher(host.app));
        host.tap("Sign in");
        host.type("email_field", "reader");
        host.type("password_field", "secret");
        host.tap("Log in");
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://showsection/topic/news?title=News"))
                .setClassName(host.app, "flipboard.service.FlipboardUrlHandler"));
        // The reply is posted before the card opens, so it arrives with the first commentary load.
        otherReader("reply", "oid=news-7&text=Doors+open+early+at+the+library");

        openStatusCard();
        assertTrue(shows(STATUS));
        AppHost.waitFor("the commentary", 10000, () -> shows("Doors open early at the library"));
        assertTrue(shows("Morgan Editor"));

        host.type("add_comment", "Thanks for the reminder");
        host.tap("Post");
        // No wait is needed here: the new comment appears at once under the reader's name, and the
        // input box is cleared.
        assertTrue(shows("Casey Reader"));
        assertTrue(shows("Thanks for the reminder"));
        assertEquals("", ((TextView) host.current().findViewById(R.id.add_comment)).getText().toString());

        // the comment reached the server: the card opened again shows it from the commentary
        host.current().onBackPressed();
        host.settle();
        openStatusCard();
        AppHost.waitFor("the posted comment", 10000, () -> shows("Thanks for the reminder"));
        assertTrue(shows("Doors open early at the library"));
    }

    @Test
    public void anAnonymousReaderSeesTheCommentaryButNoCommentBox() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        host.tap("News");
        otherReader("reply", "oid=news-7&text=Doors+open+early+at+the+library");
        otherReader("like", "oid=news-7");
        otherReader("share", "oid=news-7");

        SocialCardActivity card = openStatusCard();
        AppHost.waitFor("the commentary", 10000, () -> shows("Doors open early at the library"));
        // For an anonymous reader the comment box is gone, and once the load is done the progress
        // view is gone too.
        assertEquals(View.GONE, card.findViewById(R.id.comment_container).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.feed_progress).getVisibility());
        assertFalse(shows("Post"));
        // the like and the share are listed under the service's own words for them
        assertEquals(host.texts().toString(), 2, host.texts().stream().filter("Morgan Editor shared this"::equals).count());
        assertTrue(shows("like"));
        assertTrue(shows("Shared"));

        // without the server the card stops waiting for the commentary and shows the item alone
        card.onBackPressed();
        host.settle();
        // With the server stopped, the commentary request can only fail.
        host.server.stop();
        SocialCardActivity alone = openStatusCard();
        // The progress view going GONE within 15 s is the sign that the card has stopped waiting.
        AppHost.waitFor("the commentary to be given up", 15000, () -> alone.findViewById(R.id.feed_progress).getVisibility() == View.GONE);
        assertTrue(shows(STATUS));
        assertFalse(shows("Doors open early at the library"));
    }
}
