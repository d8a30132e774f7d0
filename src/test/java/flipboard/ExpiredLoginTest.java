/*
 * Expires a read-later sign-in and recovers it. After a first run, the account logs in to the
 * read-later service. A second server-side login with the same credentials makes the server refuse
 * the first, and opening the service's section brings the expired prompt. Its "Log in" leads to
 * ServiceLoginActivity and then back to the section. The server's feed for the session uid, with
 * or without "relogin" in it, tells whether the server still takes the sign-in.
 */
package flipboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.SectionActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.service.FlipboardService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job: a service sign-in the server no longer takes brings the expired-credentials prompt, then a new login. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExpiredLoginTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Fills the form fields by id name, taps "Log in", waits until that login screen is finishing
     * and then settles so the screen below becomes current.
     */
    private void logIn(Activity login) {
        host.type("username", "reader");
        host.type("password", "secret");
        assertTrue(host.tap("Log in"));
        AppHost.waitFor("the login", 10000, () -> login.isFinishing());
        host.settle();
    }

    @Test
    public void aSignInMadeElsewhereBringsTheExpiredPromptAndANewLogin() throws Exception {
        // ads stay off: they are not what this job is about
        host = new AppHost().pref("enable_ads", false);
        host.start();
        host.firstRun("Sports");
        FlipboardService service = FlipboardService.instance;
        AppHost.waitFor("the first-run user", 10000, () -> !service.getSession().uid.equals("0"));
        // The login screen is started directly for "readlater", with viewSectionAfterSuccess set
        // to false.
        logIn(host.launch(new Intent(host.current(), ServiceLoginActivity.class).putExtra("service", "readlater")
                .putExtra("viewSectionAfterSuccess", false)));
        String uid = service.getSession().uid;
        // Built after the login, so it uses the registered session's uid.
        String feed = "/v1/users/updateFeed/" + uid + "?sections=readlater";
        assertFalse(ServerView.call(host, "GET", feed).contains("relogin"));

        // the same read-later login is used on another device
        ServerView.call(host, "GET", "/v1/users/xauthLogin/0?loginService=readlater&username=reader&password=secret");
        // its section, opened as its tile opens it, is refused
        host.launch(service.getSession().findSection("readlater").createOpenIntent(host.current()));
        AppHost.waitFor("the prompt", 10000, () -> host.texts().contains("Read Later log in expired"));
        assertTrue(host.tap("Log in"));
        // The login screen is captured before logIn, because logIn waits on that same object to
        // finish.
        Activity login = host.current();
        assertTrue(login instanceof ServiceLoginActivity);
        logIn(login);
        assertFalse(ServerView.call(host, "GET", feed).contains("relogin"));
        // back on the section whose sign-in had expired
        assertTrue(host.current() instanceof SectionActivity);
        assertTrue(host.texts().contains("Read Later"));
    }
}
