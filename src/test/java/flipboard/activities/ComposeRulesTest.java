/*
 * Runs compose end to end on a tall screen (h800dp), each test on the fresh AppHost that JUnit's
 * new instance per test creates in the constructor. One test starts the host itself and checks the
 * no-account dialog. The other two sign in through DrawerHost first. Those tests drive the account
 * and share-list chooser, link shortening, image picking through a registered fake gallery, and
 * sharing an item with a comment. They verify the outcome on the server through raw HTTP and
 * ServerView.call.
 */
package flipboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.AppHost;
import flipboard.DrawerHost;
import flipboard.ServerView;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.Section;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * The rules compose rests on: no account to post with, the account and share-list chooser, short
 * links, an attached image uploaded before the post, and an item shared with a comment.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h800dp")
public class ComposeRulesTest {

    /**
     * Final and built in the constructor, so tearDown always has a host to stop, even in tests
     * that never call start themselves.
     */
    private final AppHost host;

    public ComposeRulesTest() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withoutAnAccountComposeSaysSoAndCloses() throws Exception {
        host.start();
        host.firstRun("Sports");
        // The Robolectric shadow fires the compose menu item as a tap would, and settle lets the
        // activity or dialog it opens come up.
        Shadows.shadowOf(host.current()).clickMenuItem(R.id.menu_compose);
        host.settle();
        assertTrue(host.texts().contains("No account to post with"));
        host.tap("OK");
        // After OK the app is back on the TOC, so compose closed without a compose screen
        // remaining.
        assertTrue(host.current() instanceof TOCActivity);
    }

    @Test
    public void choosesAListShortensLinksAndUploadsTheImageBeforeThePost() throws Exception {
        DrawerHost.signIn(host, "reader", "secret");
        Shadows.shadowOf(host.current()).clickMenuItem(R.id.menu_compose);
        host.settle();
        ComposeActivity compose = (ComposeActivity) host.current();
        AppHost.waitFor("the share targets", 10000, () -> host.texts().contains("Friends"));

        // the chooser lists the account; its lists come from the server, and the pick comes back
        host.tap("reader");
        assertTrue(host.current() instanceof ChooseAccountActivity);
        host.tap("Casey Reader");
        AppHost.waitFor("the account's lists", 10000, () -> host.texts().contains("Family"));
        host.tap("Family");
        // Two backs leave the list screen and then the chooser, which hands the pick back to the
        // compose screen.
        host.back();
        host.back();
        assertEquals(compose, host.current());
        // Exactly one key remains, so the picked list replaces the earlier Friends target rather
        // than adding to it.
        assertEquals(Arrays.asList("list/1001/family"), Arrays.asList(compose.composeFragment.shareTargets.keySet().toArray()));
        assertTrue(host.texts().contains("Family"));

        // links in the text are replaced by the server's short ones, which lead back to them
        EditText text = (EditText) compose.findViewById(R.id.compose_text);
        text.setText("Harbour photos at http://example.org/2024/harbour/photos");
        host.tap("Shorten links");
        AppHost.waitFor("the short link", 10000, () -> text.getText().toString().contains(host.server.baseUrl() + "/s/"));
        // The text begins "Harbour photos at ", so the first "http" marks the start of the short
        // link, which runs to the end.
        String shortUrl = text.getText().toString().substring(text.getText().toString().indexOf("http"));
        HttpURLConnection c = (HttpURLConnection) new URL(shortUrl).openConnection();
        // Redirects are not followed, so the Location header can be read without any request going
        // out to example.org.
        c.setInstanceFollowRedirects(false);
        assertEquals("http://example.org/2024/harbour/photos", c.getHeaderField("Location"));
        assertTrue(!host.texts().contains("Shortening links…"));

        // a picked image gets a reserved URL at once, and is uploaded there when the post is sent
        File png = new File(host.app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 40x30 PNG gives the file a known length, which is compared with the uploaded
            // copy later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        // Without a resolver for image GET_CONTENT, tapping Photo would find no activity to start;
        // the gallery's names exist only for this registration.
        Shadows.shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        host.tap("Photo");
        // The result comes back as if the gallery had returned the file's URI for the pick intent.
        Shadows.shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // shareLink is filled when the server reserves the URL, before anything is uploaded, and
        // the link field shows the same URL.
        AppHost.waitFor("the reserved image URL", 10000, () -> compose.composeFragment.shareLink != null);
        String imageUrl = compose.composeFragment.shareLink;
        assertEquals(imageUrl, ((TextView) compose.findViewById(R.id.link_text)).getText().toString());

        host.tap("Send");
        AppHost.waitFor("the post to be sent", 10000, () -> host.current() instanceof TOCActivity);
        HttpURLConnection image = (HttpURLConnection) new URL(imageUrl).openConnection();
        // A 200 with a Content-Length equal to the PNG's size after Send shows that the picked
        // bytes were uploaded to the reserved URL.
        assertEquals(200, image.getResponseCode());
        assertEquals(png.length(), image.getContentLengthLong());
        // The user's own section feed is fetched to confirm that the post went out with the short
        // link in place of the long one.
        String feed = ServerView.call(host, "POST", "/v1/users/updateFeed/1001?userid=1001&sections=auth%2Fflipboard%2Fuser%2F1001");
        assertTrue(feed.contains("Harbour photos at " + shortUrl));
    }

    @Test
    public void anItemSharedWithACommentGoesToTheItemsCommentary() throws Exception {
        DrawerHost.signIn(host, "reader", "secret");
        host.tap("Browse");
        AppHost.waitFor("the content guide", 10000, () -> host.texts().contains("Topics"));
        host.tap("Topics");
        host.tap("Food");
        SectionActivity sectionActivity = (SectionActivity) host.current();
        Section food = FlipboardService.instance.getSession().findSection("topic/food");
        // The null check is needed because getItems can be null until the first update arrives.
        AppHost.waitFor("the section's items", 10000, () -> food.getItems() != null && food.getItems().size() > 0);
        FeedItem item = (FeedItem) food.getItems().get(0);

        sectionActivity.startCompose(item);
        host.settle();
        ComposeActivity compose = (ComposeActivity) host.current();
        // an untouched editor starts with the item's title
        EditText text = (EditText) compose.findViewById(R.id.compose_text);
        // The editor is only replaced after the suggested attribution text shows up, so a late
        // suggestion cannot overwrite the comment.
        AppHost.waitFor("the suggested text", 10000, () -> text.getText().toString().equals(item.attributionText.toString()));
        text.setText("Worth a try this weekend");
        host.tap("Send");
        // Leaving the compose screen marks the share as done.
        AppHost.waitFor("the share to be sent", 10000, () -> host.current() != compose);
        // The comment must appear in the commentary stored under the item's identifier.
        String commentary = ServerView.call(host, "GET", "/v1/social/commentary/1001?userid=1001&oid=" + item.identifier);
        assertTrue(commentary.contains("\"text\":\"Worth a try this weekend\""));
    }
}
