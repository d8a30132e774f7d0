/*
 * Exercises the app's own account end to end: creating one from the drawer's profile header after
 * a first run, opening and signing out of a signed-in one, and changing its name and picture. Each
 * test gets a new AppHost, and setUp reads FlipboardService.instance only after host.start().
 * Every check goes through that service's session, and account() looks up the session's
 * "flipboard" account there. Tests that need an existing account call signIn() first, which
 * returns only once that account is present.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.FirstRunActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.UpdateAccountActivity;
import flipboard.app.R;
import flipboard.service.Account;
import flipboard.service.FlipboardService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Job: the app's own account from the drawer's profile header: create one, open it, update its
 * name and picture (CreateAccountActivity, UpdateAccountActivity), sign out.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    private AppHost host;
    private FlipboardService service;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.start();
        service = FlipboardService.instance;
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Gives null while the session holds no "flipboard" account, which is why signIn() polls it
     * instead of checking once.
     */
    private Account account() {
        return service.getSession().getAccountByService("flipboard");
    }

    @Test
    public void createsAnAccountOnceTheUsernameIsFree() {
        host.firstRun("Sports");
        // A uid of "0" is the session with no user yet, so the wait ends only once the first run
        // has produced another uid.
        AppHost.waitFor("the first-run user", 10000, () -> !service.getSession().uid.equals("0"));
        // the drawer's profile header offers an anonymous user sign-in and a new account
        host.tap("Browse");
        AppHost.waitFor("the content guide", 10000, () -> host.texts().contains("Topics"));
        // With no account, the header offers both "Sign in" and "Create account"; in the signed-in
        // test the same tap opens the account page instead.
        assertTrue(host.tap("#click_area"));
        assertTrue(host.texts().contains("Sign in"));
        assertTrue(host.tap("Create account"));
        Activity create = host.current();
        assertTrue(create instanceof CreateAccountActivity);
        // The button is held before typing, so its enabled state can be checked after each stage
        // of filling the form.
        View button = create.findViewById(R.id.createAccountButton);
        // A taken name comes first, so the check below sees it refused; the later switch to a free
        // name is what lets the form through.
        host.type("usernameField", "reader");
        host.type("emailField", "casey@example.org");
        host.type("passwordField", "secret7");
        // leaving the username field asked the server, which knows the name
        AppHost.waitFor("the taken name", 10000, () -> create.findViewById(R.id.usernameBackground).findViewById(R.id.fieldOkIndicator).isShown());
        assertFalse(button.isEnabled());
        host.type("usernameField", "casey");
        // The text typed into this field is what the display-title check at the end expects back.
        host.type("confirmPasswordField", "Casey Jones");
        // The button is enabled only after the name was replaced by a free one and all four fields
        // hold text.
        assertTrue(button.isEnabled());
        assertTrue(host.tap("Create account"));
        // The create screen finishing is the signal that the account exists, so the account()
        // reads after it rely on this wait.
        AppHost.waitFor("the new account", 10000, () -> create.isFinishing());
        assertEquals("casey", account().getScreenName());
        // the password goes in the request's body, never in a URL
        assertFalse(host.server.calls.toString().contains("secret7"));
        assertEquals("Casey Jones", account().getDisplayTitle());
    }

    @Test
    public void theSignedInHeaderOpensTheAccountAndSignOutLeavesTheDeviceAnonymous() throws Exception {
        signIn();
        host.tap("Browse");
        AppHost.waitFor("the content guide", 10000, () -> host.texts().contains("Topics"));
        assertTrue(host.tap("#click_area"));
        AppHost.waitFor("the account page", 10000, () -> host.texts().contains("reader"));
        assertTrue(host.tap("Casey Reader"));
        // The display name on the account page opens the update screen, and back returns to the
        // page that holds "Sign out".
        assertTrue(host.current() instanceof UpdateAccountActivity);
        host.back();

        assertTrue(host.tap("Sign out"));
        assertTrue(host.texts().contains("Sign out of Reader?"));
        assertTrue(host.tap("Yes"));
        assertTrue(host.current() instanceof FirstRunActivity);
        assertEquals("0", service.getSession().uid);
        assertTrue(service.getSession().lacksFlipboardAccount());
        // After signing out, the drawer is left with a single section id, the cover stories.
        assertEquals("[auth/flipboard/coverstories]", DrawerHost.sectionIds().toString());
    }

    private void signIn() {
        // The launcher's first screen offers "Sign in", and reader/secret is the pair that
        // LoginTest expects to succeed.
        host.launch(AppHost.launcher(host.app));
        assertTrue(host.tap("Sign in"));
        host.type("email_field", "reader");
        host.type("password_field", "secret");
        assertTrue(host.tap("Log in"));
        AppHost.waitFor("the reader", 10000, () -> account() != null);
    }

    @Test
    public void updatesTheNameAndThePictureFromAnAccountOrTheGallery() throws Exception {
        signIn();
        // A second account, for "readlater", is added with viewSectionAfterSuccess false, so its
        // screen only finishes; its picture is one the chooser offers below.
        Activity login = host.launch(new Intent(host.current(), ServiceLoginActivity.class).putExtra("service", "readlater")
                .putExtra("viewSectionAfterSuccess", false));
        host.type("username", "reader");
        host.type("password", "secret");
        assertTrue(host.tap("Log in"));
        AppHost.waitFor("the read-later account", 10000, () -> login.isFinishing());
        host.settle();

        Activity update = host.launch(new Intent(host.current(), UpdateAccountActivity.class));
        host.type("account_name", "Casey R. Reader");
        update.findViewById(R.id.avatar).performClick();
        host.settle();
        // Takes the picture of the "Read Later" account, which is why the check below compares the
        // two accounts' image URLs.
        assertTrue(host.tap("Read Later"));
        assertTrue(host.tap("Update account"));
        AppHost.waitFor("the update", 10000, () -> update.isFinishing());
        assertEquals("Casey R. Reader", account().getDisplayTitle());
        assertEquals(service.getSession().getAccountByService("readlater").getImage(), account().getImage());

        Activity again = host.launch(new Intent(host.current(), UpdateAccountActivity.class));
        again.findViewById(R.id.avatar).performClick();
        host.settle();
        // a gallery app is there to pick from
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Pick";
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Shadows.shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        assertTrue(host.tap("Choose a photo"));
        // A real 400 by 300 PNG in Robolectric's temp folder gives the upload actual bytes to read
        // through the file URI.
        File picture = new File(RuntimeEnvironment.getTempDirectory().create("picture").toFile(), "picture.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric looks for pick among the intents this activity started for a result in order
        // to find the request code, so this works only if "Choose a photo" started that same
        // intent.
        Shadows.shadowOf(again).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        AppHost.waitFor("the upload", 10000, () -> !host.texts().contains("Uploading picture…"));
        assertTrue(host.tap("Update account"));
        AppHost.waitFor("the update", 10000, () -> again.isFinishing());
        // The message argument shows the actual URL if the prefix check fails.
        assertTrue(account().getImage(), account().getImage().startsWith(host.server.baseUrl() + "/uploads/avatar-"));
    }
}
