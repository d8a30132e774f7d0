/*
 * Walks the Share and compose options of an item's long-press menu in one test. It first shows the
 * share chooser on a device with no text-sharing app and closes it with back. It then registers a
 * messaging activity with Robolectric's package manager and opens the chooser again, so the same
 * menu must now list that app. The intent handed to the app is read from host.handedOut. Finally,
 * the option named after the service opens ComposeActivity carrying the item's id and title as
 * extras.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;

import flipboard.activities.ComposeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;


/**
 * Sharing an item: "Share" lists the apps that take a text (none on a bare device, then an app
 * installed meanwhile) and hands the chosen one the story's title and link; the option named after
 * the item's service starts a post about the item.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ItemShareTest {

    private static final String STORY = "City council approves new riverside park";

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void sharesThroughAnAppAndComposesAboutTheItem() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        host.tap("News");

        host.longPress(STORY);
        host.tap("Share");
        assertTrue(host.texts().contains("Share via"));
        assertFalse(host.texts().contains("Messages"));
        // With no app to pick, the chooser is closed through the latest dialog's back handling.
        ShadowDialog.getLatestDialog().onBackPressed();

        // Installed between two openings of the chooser, so the second opening must see an app
        // that did not exist at the first.
        installMessagesApp();
        host.longPress(STORY);
        host.tap("Share");
        assertTrue(host.texts().contains("Messages"));
        host.tap("Messages");
        assertFalse(host.texts().contains("Share via"));
        Intent send = host.handedOut.get(host.handedOut.size() - 1);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("org.example.messages.Compose", send.getComponent().getClassName());
        // The text is the title, a blank line, then the article's address on the test server, e.g.
        // the story title followed by "\n\n" and baseUrl plus "/articles/news-1".
        assertEquals(STORY + "\n\n" + host.server.baseUrl() + "/articles/news-1", send.getStringExtra(Intent.EXTRA_TEXT));
        // Only the end of the subject is pinned; whatever comes before ": " is left free.
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(": " + STORY));

        host.longPress(STORY);
        host.tap("Reader");
        assertTrue(host.current() instanceof ComposeActivity);
        assertEquals("news-1", host.current().getIntent().getStringExtra("flipboard.extra.reference"));
        assertEquals(STORY, host.current().getIntent().getStringExtra("flipboard.extra.reference.title"));
    }

    /** A messaging app that takes plain-text shares, as on a phone. */
    private void installMessagesApp() throws Exception {
        ComponentName compose = new ComponentName("org.example.messages", "org.example.messages.Compose");
        ShadowPackageManager packages = Shadows.shadowOf(host.app.getPackageManager());
        // addActivityIfNotPresent returns the activity's info, and the label set on it is what the
        // chooser shows.
        packages.addActivityIfNotPresent(compose).nonLocalizedLabel = "Messages";
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        // Android resolves implicit intents only to activities whose filter has CATEGORY_DEFAULT,
        // so without it the app would stay invisible to Share.
        send.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(compose, send);
    }
}
