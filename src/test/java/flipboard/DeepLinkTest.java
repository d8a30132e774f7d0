package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.service.FlipboardService;
import flipboard.service.FlipboardUrlHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job: flipboard:// links (FlipboardUrlHandler) open a section, a service's sign-in or the content guide. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeepLinkTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    private Activity open(String link) {
        // setClass aims the VIEW intent at the handler directly, so no intent resolution takes
        // part. The test treats what launch returns as the screen the link ended on.
        return host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(host.app, FlipboardUrlHandler.class));
    }

    @Test
    public void linksOpenASectionASignInAndTheContentGuide() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun("Sports");
        FlipboardService service = FlipboardService.instance;
        // A session uid of "0" means the first-run user is not registered yet. The links are only
        // opened after the session has a real uid.
        AppHost.waitFor("the first-run user", 10000, () -> !service.getSession().uid.equals("0"));

        Activity section = open("flipboard://showsection/topic/science?title=Science");
        assertTrue(section instanceof SectionActivity);
        assertEquals("topic/science", section.getIntent().getStringExtra("sid"));
        // Opening the section by link also puts it in the session's sections.
        assertNotNull(service.getSession().findSection("topic/science"));

        Activity signIn = open("flipboard://showSignIn?service=readlater");
        assertTrue(signIn instanceof ServiceLoginActivity);
        assertEquals("readlater", signIn.getIntent().getStringExtra("service"));

        // a service's own section, without an account there, asks to sign in first
        Activity serviceSection = open("flipboard://showsection/socialnet");
        assertTrue(serviceSection instanceof ServiceLoginActivity);
        assertEquals("socialnet", serviceSection.getIntent().getStringExtra("service"));

        Activity guide = open("flipboard://showContentGuide?selectionPath=topics");
        assertTrue(guide instanceof ContentDrawerActivity);
        // The link's selectionPath reaches the drawer as its requested-category extra.
        assertEquals("topics", guide.getIntent().getStringExtra(ContentDrawerActivity.categoryRequestedExtra));
    }
}
