/*
 * Checks sign-in to other services through ServiceLoginActivity, after setUp has run the first-run
 * flow and waited for a user id. openLogin starts the screen for a service id and says whether
 * that service's section should open on success. Web-form services are answered with
 * submitWebForm, and native ones by typing into the username and password fields. Results are read
 * from FlipboardService.instance's session accounts, from the screen in front and from the request
 * lines the host's server recorded.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.SectionActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.TOCActivity;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.settings.Googlereader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job: log in to a third-party service (ServiceLoginActivity), by its web form or its native form. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ServiceLoginTest {

    private AppHost host;
    private FlipboardService service;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun("Sports");
        service = FlipboardService.instance;
        AppHost.waitFor("the first-run user", 10000, () -> !service.getSession().uid.equals("0"));
    }

    @After
    public void tearDown() {
        // a setting's field outlives the test, as the app's process would
        Googlereader.show_only_unread = false;
        host.stop();
    }

    /**
     * The current screen serves as the intent's context, so the login screen opens on top of
     * whatever the first run left in front.
     */
    private Activity openLogin(String serviceId, boolean viewSection) {
        return host.launch(new Intent(host.current(), ServiceLoginActivity.class).putExtra("service", serviceId)
                .putExtra("viewSectionAfterSuccess", viewSection));
    }

    @Test
    public void theWebFormSignsInAndOpensTheServicesSection() throws Exception {
        openLogin("socialnet", true);
        host.submitWebForm("username=reader&password=secret");
        AppHost.waitFor("the section", 10000, () -> host.settle() instanceof SectionActivity);
        // The section screen is opened with the service id itself as its "sid" extra.
        assertEquals("socialnet", host.current().getIntent().getStringExtra("sid"));
        assertNotNull(service.getSession().getAccountByService("socialnet"));
        AppHost.waitFor("its first post", 10000, () -> host.texts().contains("Finally finished the allotment shed. Two summers, one roof, no regrets."));
    }

    @Test
    public void showingOnlyUnreadItemsAsksForTheUnreadIdWhichLeavesOutWhatWasRead() {
        openLogin("googlereader", true);
        host.type("username", "reader");
        host.type("password", "secret");
        assertTrue(host.tap("Log in"));
        // The wait also requires a "Not now" offer, which must be dismissed before the first item
        // can be tapped.
        AppHost.waitFor("the section", 10000, () -> host.settle() instanceof SectionActivity && host.texts().contains("Not now"));
        assertTrue(host.tap("Not now"));
        String first = "Release notes: the text editor's spring update";
        assertTrue(host.tap(first));
        // Opening an item is expected to report it read; the wait watches the recorded request
        // lines for that POST before going on.
        AppHost.waitFor("the read", 10000, () -> host.server.calls.stream().anyMatch(call -> call.startsWith("POST /v1/social/read/")));
        host.back();
        host.menu("menu_settings");
        assertTrue(host.tap("Google Reader"));
        assertTrue(host.tap("Show only unread items"));
        Section section = service.getSession().findSection("googlereader");
        // The slash is URL-encoded in the request, and the trailing '&' makes the match end at the
        // unread id rather than at any longer id that starts with it.
        AppHost.waitFor("the unread items", 10000, () -> host.server.calls.stream().anyMatch(call -> call.contains("sections=googlereader%2Funread&"))
                && section.getItems() != null && !section.getItems().isEmpty());
        assertEquals("googlereader/unread", section.getActiveId());
        // The unread view starts at googlereader-2, and the loop checks that googlereader-1
        // appears in none of its items.
        assertEquals("googlereader-2", section.getItems().get(0).identifier);
        for (FeedItem item : section.getItems()) {
            assertFalse(item.identifier.equals("googlereader-1"));
        }
    }

    @Test
    public void thePapersSignInWithoutSubscriptionSaysSoThenOpensItsSection() throws Exception {
        openLogin("nytimes", true);
        host.submitWebForm("username=reader&password=secret");
        // Signing in without a subscription still succeeds; the dialog only has to be dismissed
        // before the section opens.
        AppHost.waitFor("the dialog", 10000, () -> host.texts().contains("A subscription to this newspaper is needed to read it here."));
        assertTrue(host.tap("OK"));
        AppHost.waitFor("the section", 10000, () -> host.settle() instanceof SectionActivity);
        assertEquals("nytimes", host.current().getIntent().getStringExtra("sid"));
    }

    @Test
    public void theNativeFormSignsInAndClosesWhenNoSectionIsWanted() {
        Activity login = openLogin("readlater", false);
        host.type("username", "reader");
        host.type("password", "secret");
        assertTrue(host.tap("Log in"));
        AppHost.waitFor("the screen to close", 10000, () -> login.isFinishing());
        // With viewSectionAfterSuccess false, success shows only as RESULT_OK and the screen
        // finishing, leaving the contents in front.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertNotNull(service.getSession().getAccountByService("readlater"));
        assertTrue(host.settle() instanceof TOCActivity);
        // the password goes in the request's body, never in a URL
        assertFalse(host.server.calls.toString().contains("password="));
    }

    @Test
    public void refusedOrCancelledSignInsAddNoAccount() throws Exception {
        openLogin("socialnet", true);
        host.submitWebForm("username=reader&password=wrong");
        AppHost.waitFor("the error dialog", 10000, () -> host.texts().contains("The username or password is incorrect."));
        assertTrue(host.tap("OK"));
        // After the error dialog is dismissed, the contents screen is in front again, with no
        // section opened.
        assertTrue(host.current() instanceof TOCActivity);
        openLogin("socialnet", true);
        host.submitWebForm("cancel=1");
        // A cancelled web form returns to the contents at once, so no wait is needed here.
        assertTrue(host.current() instanceof TOCActivity);

        Activity login = openLogin("readlater", true);
        host.type("username", "reader");
        host.type("password", "wrong");
        assertTrue(host.tap("Log in"));
        AppHost.waitFor("the dialog to close", 10000, () -> !host.texts().contains("Logging in…"));
        // After a refused native sign-in, the same login screen stays in front, still open, so the
        // user can try again.
        assertTrue(host.current() == login && !login.isFinishing());
        assertNull(service.getSession().getAccountByService("socialnet"));
        assertNull(service.getSession().getAccountByService("readlater"));
    }
}
