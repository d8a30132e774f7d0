/*
 * Runs the compose job end to end: DrawerHost signs in through the app's own login, the TOC menu
 * opens the compose screen, the test waits for the share targets, types and sends a post, then
 * asks the server for the user's section feed and looks for the text. Each test gets its own
 * AppHost from the constructor, and tearDown stops it.
 */
package flipboard;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import flipboard.activities.ComposeActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

/**
 * Job: compose. A user signed in through the app's own login writes a post from the TOC menu; it
 * goes out on the account's default share list, and the server shows it in the user's section.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h800dp")
public class ComposeTest {

    private final AppHost host;

    /**
     * JUnit 4 makes a new instance for every test method, so building the host here gives each
     * test a fresh one.
     */
    public ComposeTest() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void writesAPostAndSendsIt() throws Exception {
        DrawerHost.signIn(host, "reader", "secret");
        Shadows.shadowOf(host.current()).clickMenuItem(R.id.menu_compose);
        // Settling after the menu click lets the started activity become current before the
        // instanceof check.
        host.settle();
        assertTrue(host.current() instanceof ComposeActivity);
        // the signed-in account, and the first of its share lists from the server
        AppHost.waitFor("the share targets", 10000, () -> host.texts().containsAll(Arrays.asList("reader", "Friends")));

        ((EditText) host.current().findViewById(R.id.compose_text)).setText("Ferry timetable changes next week");
        host.tap("Send");
        AppHost.waitFor("the post to be sent", 10000, () -> host.current() instanceof TOCActivity);
        // The post counts as sent only when it appears in the feed the server returns for user
        // 1001's own section, auth/flipboard/user/1001, URL-encoded in the query.
        String feed = ServerView.call(host, "POST", "/v1/users/updateFeed/1001?userid=1001&sections=auth%2Fflipboard%2Fuser%2F1001");
        assertTrue(feed.contains("Ferry timetable changes next week"));
    }
}
