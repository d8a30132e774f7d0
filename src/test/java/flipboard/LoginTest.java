/*
 * Checks signing in to the app's own account through LoginActivity in three cases. A right
 * password reaches the contents screen under uid "1001". A wrong one leaves the session anonymous
 * and shows the server's message. A device that holds sections of its own is asked before they are
 * given up. logIn fills both fields and taps "Log in", and each test gets a new AppHost in setUp
 * that tearDown stops.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import flipboard.activities.LoginActivity;
import flipboard.activities.TOCActivity;
import flipboard.service.FlipboardService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job: sign in to the app's own account (LoginActivity), reached from first run's "Sign in". */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void logIn(String username, String password) {
        host.type("email_field", username);
        host.type("password_field", password);
        assertTrue(host.tap("Log in"));
    }

    @Test
    public void signsInFromFirstRunAndOpensTheContents() {
        host.launch(AppHost.launcher(host.app));
        assertTrue(host.tap("Sign in"));
        logIn("reader", "secret");
        FlipboardService service = FlipboardService.instance;
        // host.settle() is called on every poll, and the wait ends once its result is the contents
        // screen.
        AppHost.waitFor("the contents", 10000, () -> host.settle() instanceof TOCActivity);
        assertEquals("1001", service.getSession().uid);
        assertNotNull(service.getSession().getAccountByService("flipboard"));
        // the password goes in the request's body, never in a URL
        assertFalse(host.server.calls.toString().contains("password="));
        // A completed sign-in also ends the first-launch state.
        assertFalse(service.isFirstLaunch());
        // the account's sections, and cover stories drawn from them
        AppHost.waitFor("the account's cover stories", 10000, () -> host.texts().contains("Science")
                && String.join(" ", host.texts()).contains("Astronomers spot a comet heading our way"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        host.launch(AppHost.launcher(host.app));
        assertTrue(host.tap("Sign in"));
        logIn("reader", "wrong");
        AppHost.waitFor("the failure dialog", 10000, () -> host.texts().contains("Log in failed"));
        assertTrue(host.texts().contains("The username or password is incorrect."));
        assertTrue(host.current() instanceof LoginActivity);
        // A refused sign-in leaves the session at uid "0", the state with no user.
        assertEquals("0", FlipboardService.instance.getSession().uid);
    }

    @Test
    public void sectionsOfTheDeviceAreLeftOnlyAfterTheUserAgrees() {
        host.firstRun("Sports");
        FlipboardService service = FlipboardService.instance;
        // The wait also requires more than one section, so the device holds sections of its own:
        // the case in which the app asks before signing in.
        AppHost.waitFor("the first-run user", 10000, () -> !service.getSession().uid.equals("0") && service.getSession().sections.size() > 1);
        String anonymous = service.getSession().uid;
        host.launch(new Intent(host.current(), LoginActivity.class));
        logIn("reader", "secret");
        AppHost.waitFor("the prompt", 10000, () -> host.texts().contains("Keep your sections?"));
        // While the prompt is open the session keeps the anonymous uid, because nothing switches
        // until the user chooses.
        assertEquals(anonymous, service.getSession().uid);
        assertTrue(host.tap("Use my account's sections"));
        AppHost.waitFor("the contents", 10000, () -> host.settle() instanceof TOCActivity);
        // Only after the choice does the session take the account's uid, the same one a plain
        // sign-in gets.
        assertEquals("1001", service.getSession().uid);
    }
}
