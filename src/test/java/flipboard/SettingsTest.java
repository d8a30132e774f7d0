/*
 * Tests the settings screen reached from the TOC's menu, and the screens it opens. Each test
 * builds its own AppHost, mostly through openSettings. The tests check that each change lands in
 * the "flipboard_settings" preferences and takes effect at once. Some also follow sub-screens,
 * intents handed to other apps, and calls to the local server. Helpers locate views by their shown
 * text or by searching the view tree depth-first. host.exitStatus tells whether leaving settings
 * ended the app: null means it kept running, and only a new server URL sets it.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import flipboard.activities.AboutActivity;
import flipboard.activities.CacheConfigActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.MuteActivity;
import flipboard.activities.ReadLaterActivity;
import flipboard.activities.ReadLaterSignOutActivity;
import flipboard.activities.ServiceSettingsActivity;
import flipboard.activities.SettingsActivity;
import flipboard.activities.SwitchContentGuideActivity;
import flipboard.activities.TOCActivity;
import flipboard.activities.WidgetConfigActivity;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.ItemReference;
import flipboard.service.FlipboardService;
import flipboard.settings.Googlereader;
import flipboard.tracking.DownloadCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job: the settings screen and the screens it opens, from the TOC's settings item. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** A fresh install through the first run to the TOC, then its settings item. */
    private SettingsActivity openSettings(boolean flipster) throws Exception {
        // The preference goes to the host before start(). Only the server URL test passes true.
        host = new AppHost().pref("flipster", flipster);
        host.start();
        host.firstRun("Sports");
        host.menu("menu_settings");
        return (SettingsActivity) host.current();
    }

    private SharedPreferences prefs() {
        // The file every test reads settings back from. It is fetched on each call, so values the
        // app has just written show up.
        return host.app.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
    }

    /** The check box on the settings row with this title. */
    private CheckBox checkBox(String title) {
        View v = host.findShown(title);
        // Precondition: the title must be shown inside a ListView row. The loop climbs parents
        // until v is that row, which holds the row's check box.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return (CheckBox) v.findViewById(R.id.settings_checkbox);
    }

    @Test
    public void settingsFromTheTocApplyTheirChangesAtOnce() throws Exception {
        SettingsActivity settings = openSettings(false);
        // The Version row shows the build as "1.0, 1".
        assertTrue(host.texts().contains("Version 1.0, 1"));

        checkBox("Full screen magazines").performClick();
        // Lets the click's work run before the preference and the window flags are read.
        host.settle();
        assertTrue(prefs().getBoolean("fullscreen", false));
        // The flag is checked on the settings window itself, so full screen applies without
        // leaving or restarting.
        assertTrue((settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // status updates leave the feeds as soon as they are switched off
        FeedItem status = new FeedItem();
        status.kind = "status";
        assertFalse(FlipboardService.instance.getSession().isMuted(status, null));
        checkBox("Show status updates").performClick();
        // No settle is needed: the session mutes status items as soon as the click returns.
        assertTrue(FlipboardService.instance.getSession().isMuted(status, null));

        assertTrue(host.tap("Font size"));
        assertTrue(host.tap("Large"));
        // "Large" stores 150, applied as a factor of 1.5. With density 2.0 the scaledDensity must
        // be 3.0, within 0.125.
        assertEquals(150, prefs().getInt("font_size", 0));
        assertEquals(1.5f * host.app.getResources().getDisplayMetrics().density,
                host.app.getResources().getDisplayMetrics().scaledDensity, 0.125f);
        // The dialog has closed, and the row's summary now reads "Large".
        assertTrue(host.findShown("Large") != null);

        host.back();
        assertTrue(host.current() instanceof TOCActivity);
        // Leaving settings after these changes did not end the app, unlike the server URL change
        // below.
        assertNull("no setting here needs a restart", host.exitStatus);
    }

    @Test
    public void aboutShowsTheBuildAndOpensTermsPrivacyTheBugReportAndTheLink() throws Exception {
        openSettings(false);
        // no hint screens in the way of this path
        checkBox("Show hints").performClick();
        // Hints are off from here, so later taps land on the screens named and not on hint
        // overlays.
        assertFalse(prefs().getBoolean("show_hints", true));

        assertTrue(host.tap("Version"));
        assertTrue(host.current() instanceof AboutActivity);
        // The About screen shows the udid FlipboardService reports.
        assertTrue(host.texts().contains(FlipboardService.instance.getUdid()));

        // Each pair holds a row title and the path, under the server's base URL, that the opened
        // page must load.
        String[][] pages = {{"Terms of use", "/pages/terms.html"}, {"Privacy policy", "/pages/privacy.html"}};
        for (String[] page : pages) {
            assertTrue(host.tap(page[0]));
            Activity detail = host.current();
            assertTrue(detail instanceof DetailActivity);
            WebView web = webView(detail.getWindow().getDecorView());
            // The shadow records the last URL handed to loadUrl, found by searching the
            // DetailActivity's view tree.
            assertEquals(host.server.baseUrl() + page[1], Shadows.shadowOf(web).getLastLoadedUrl());
            host.back();
        }

        assertTrue(host.tap("Report a problem"));
        // handedOut collects the intents the app gave to other apps. The newest is a chooser that
        // wraps the mail intent in EXTRA_INTENT.
        Intent chooser = host.handedOut.get(host.handedOut.size() - 1);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        List<String> attached = new ArrayList<String>();
        for (Uri uri : mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            attached.add(uri.getLastPathSegment());
        }
        // Only file names (each URI's last segment) are compared. The message prints the whole
        // list if one is missing.
        assertTrue(attached.toString(), attached.contains("appData.txt") && attached.contains("preferences.txt") && attached.contains("sections.txt"));

        host.back();
        assertTrue(host.tap("Email preferences"));
        Intent browser = host.handedOut.get(host.handedOut.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the prefix is fixed, since the help link carries a query after "?".
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(host.server.baseUrl() + "/pages/help.html?"));
    }

    /**
     * Depth-first in child order, returning the first WebView met, or null when the tree has none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void mutedAuthorsComeFromTheUserStateAndUnmutingPutsTheState() throws Exception {
        openSettings(false);
        // Back at the TOC, so settings built afresh after the mute shows the new count.
        host.back();
        // an author muted from a story, as the item actions do
        ItemReference author = new ItemReference();
        author.accountId = "author-1";
        author.screenName = "Pat Writer";
        author.serviceUrl = "flipboard";
        FlipboardService.instance.getSession().applyMute(author, null);
        // The mute reaches the server after applyMute returns, so the test polls the server's user
        // state for the name.
        AppHost.waitFor("the mute on the server", 20000, () -> state().contains("Pat Writer"));

        host.menu("menu_settings");
        // The count in the row's summary comes from the user state, which now holds one author.
        assertTrue(host.findShown("1 muted author") != null);
        assertTrue(host.tap("Muted authors"));
        assertTrue(host.current() instanceof MuteActivity);
        assertTrue(host.texts().contains("Pat Writer"));
        // Only one author is muted, so the first mute check box on screen is Pat Writer's.
        host.current().findViewById(R.id.mute_item_checkbox).performClick();
        host.back();
        AppHost.waitFor("the unmute on the server", 20000, () -> !state().contains("Pat Writer"));
        // Back on settings, the summary reads "None" once the server state has dropped the author.
        assertTrue(host.findShown("None") != null);
    }

    /**
     * Wraps any exception from ServerView.state in IllegalStateException so the waitFor lambdas
     * can call it.
     */
    private String state() {
        try {
            return ServerView.state(host);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void switchingTheContentGuideEditionReloadsTheGuide() throws Exception {
        openSettings(false);
        // The Content guide screen is opened only after serviceConfigs has loaded.
        AppHost.waitFor("the content guide", 10000, () -> FlipboardService.instance.serviceConfigs != null);
        assertTrue(host.tap("Content guide"));
        assertTrue(host.current() instanceof SwitchContentGuideActivity);
        assertTrue(host.texts().containsAll(List.of("System language", "English", "Français", "Deutsch")));

        assertTrue(host.tap("Français"));
        host.back();
        FlipboardService service = FlipboardService.instance;
        // The French guide is loaded once defaultServiceConfig.text reads "fr_FR". The choice is
        // stored as language "fr" and locale "fr_FR".
        AppHost.waitFor("the French guide", 10000, () -> "fr_FR".equals(service.defaultServiceConfig.text));
        assertEquals("fr", prefs().getString("content_guide_language", null));
        assertEquals("fr_FR", prefs().getString("content_guide_locale", null));

        // the system language drops the choice, and the guide follows the device again
        assertTrue(host.tap("Content guide"));
        assertTrue(host.tap("System language"));
        host.back();
        AppHost.waitFor("the English guide", 10000, () -> "en_US".equals(service.defaultServiceConfig.text));
        // The stored locale is removed rather than set to the device's, while the guide goes back
        // to "en_US".
        assertFalse(prefs().contains("content_guide_locale"));
    }

    @Test
    public void widgetRefreshChoiceSchedulesTheAlarmAndConfiguresTheWidget() throws Exception {
        openSettings(false);
        // The shadow exposes the repeating alarm the widget choice schedules.
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(host.tap("Widget"));
        assertTrue(host.current() instanceof WidgetConfigActivity);
        assertTrue(host.tap("Rarely"));
        assertTrue(host.current() instanceof SettingsActivity);
        // "Rarely" sets a 12-hour interval, 12 × 3,600,000 = 43,200,000 ms, and the settings row
        // then shows "Daily".
        assertEquals(12 * 3600000L, alarms.getNextScheduledAlarm().getIntervalMs());
        assertNotNull(host.findShown("Daily"));

        // the home screen configures a new widget through the same screen and gets its id back
        Activity configure = host.launch(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(host.app, WidgetConfigActivity.class.getName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        assertTrue(host.tap("Often"));
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(configure).getResultCode());
        // The home screen's widget id, 7, comes back in the result intent, and "Often" sets an
        // interval of 3,600,000 ms (one hour).
        assertEquals(7, Shadows.shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(3600000L, alarms.getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void cacheSettingsAskBeforeTheyApply() throws Exception {
        openSettings(false);
        assertTrue(host.tap("Storage"));
        assertTrue(host.current() instanceof CacheConfigActivity);
        assertTrue(host.tap("Cache size"));
        // Picking a size applies nothing yet; the confirmation comes when the storage screen is
        // left.
        assertTrue(host.tap("128MB"));

        host.back();
        assertTrue(host.texts().contains("Changing the storage clears the cache. Continue?"));
        assertTrue(host.tap("Cancel"));
        assertTrue(host.current() instanceof CacheConfigActivity);
        // After Cancel the screen stays and the stored size still reads "64MB", which is also the
        // fallback when the key is absent.
        assertEquals("64MB", prefs().getString("cache_size", "64MB"));

        host.back();
        assertTrue(host.tap("OK"));
        assertTrue(host.current() instanceof SettingsActivity);
        // OK saves the size, returns to settings, and the storage row sums up the choice.
        assertEquals("128MB", prefs().getString("cache_size", null));
        assertTrue(host.findShown("SD card, 128MB") != null);

        // clearing moves the downloads away once confirmed
        File downloads = ReflectionHelpers.getField(DownloadCache.instance, "downloadsDir");
        assertTrue(downloads.exists());
        assertTrue(host.tap("Storage"));
        assertTrue(host.tap("Clear cache"));
        assertTrue(host.tap("OK"));
        assertTrue(host.current() instanceof SettingsActivity);
        assertFalse(downloads.exists());
    }

    @Test
    public void signedInServicesGetTheirSettingsAndReadLaterSignsOut() throws Exception {
        // There is no first run here: the app signs in to an existing account, 1001, instead.
        host = new AppHost();
        host.start();
        // the reader linked these services on another device
        for (String service : new String[] {"readlater", "googlereader"}) {
            // Links both services on the server before the app starts, so the app finds them
            // already linked at sign-in. Each reply must report success.
            assertTrue(ServerView.call(host, "GET", "/v1/users/xauthLogin/1001?userid=1001&username=reader&password=secret&loginService=" + service).contains("\"success\":true"));
        }
        host.launch(AppHost.launcher(host.app));
        assertTrue(host.tap("Sign in"));
        ((EditText) host.current().findViewById(R.id.email_field)).setText("reader");
        ((EditText) host.current().findViewById(R.id.password_field)).setText("secret");
        assertTrue(host.tap("Log in"));
        // Polls settle() until the TOC is on top after the sign-in.
        AppHost.waitFor("the TOC", 10000, () -> host.settle() instanceof TOCActivity);
        host.menu("menu_settings");

        assertTrue(host.tap("Google Reader"));
        assertTrue(host.current() instanceof ServiceSettingsActivity);
        // This screen's rows hold setting_checkbox, not settings_checkbox. The title's grandparent
        // is the row that contains it.
        CheckBox unread = (CheckBox) ((View) host.findShown("Show only unread items").getParent().getParent()).findViewById(R.id.setting_checkbox);
        unread.performClick();
        assertTrue(Googlereader.show_only_unread);
        // The setting lands both in the static field and in its own preferences file, named after
        // the Googlereader class.
        assertTrue(host.app.getSharedPreferences(Googlereader.class.getName(), Context.MODE_PRIVATE).getBoolean("show_only_unread", false));
        host.back();

        assertTrue(host.tap("Read later"));
        assertTrue(host.current() instanceof ReadLaterActivity);
        assertTrue(host.texts().contains("reader"));
        assertTrue(host.tap("Read Later"));
        assertTrue(host.current() instanceof ReadLaterSignOutActivity);
        assertTrue(host.tap("Sign out"));
        assertTrue(host.texts().contains("Sign out of Read Later?"));
        // The first "Sign out" is the screen's button, and the second confirms in the dialog that
        // follows.
        assertTrue(host.tap("Sign out"));
        assertTrue(host.current() instanceof ReadLaterActivity);
        // The session drops the account at once. The server catches up later, so userInfo is
        // polled until "readlater" is gone.
        assertNull(FlipboardService.instance.getSession().getAccountByService("readlater"));
        AppHost.waitFor("the sign-out on the server", 10000, () -> {
            try {
                return !ServerView.call(host, "GET", "/v1/flipboard/userInfo/1001?userid=1001").contains("\"readlater\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void aNewServerUrlEndsTheAppWhenSettingsIsLeft() throws Exception {
        openSettings(true);
        assertTrue(host.tap("Server URL"));
        EditText url = null;
        // Keeps the EditText of the last dialog listed. At least one dialog must be showing for
        // url to be set.
        for (Dialog d : host.dialogs()) {
            url = (EditText) editText(d.getWindow().getDecorView());
        }
        assertEquals(host.server.baseUrl(), url.getText().toString());
        url.setText("http://127.0.0.1:9");
        assertTrue(host.tap("OK"));
        assertTrue(host.findShown("http://127.0.0.1:9") != null);
        // The new URL shows in the row, but nothing ends while settings is still open.
        assertNull(host.exitStatus);

        host.back();
        // Leaving settings ends the app with status 2, and the new base URL is stored.
        assertEquals(Integer.valueOf(2), host.exitStatus);
        assertEquals("http://127.0.0.1:9", prefs().getString("server_baseurl", null));
    }

    @Test
    public void aStoredTextModeLetsSettingsBeLeftWithoutEndingTheApp() throws Exception {
        host = new AppHost().pref("flipster", false);
        host.start();
        host.firstRun("Sports");
        // commit() writes at once, so the mode is stored before settings opens.
        prefs().edit().putInt("text_override_mode", 1).commit();
        host.menu("menu_settings");
        assertTrue(host.current() instanceof SettingsActivity);
        host.back();
        // With a text mode already stored, leaving settings keeps the app running and returns to
        // the TOC.
        assertNull(host.exitStatus);
        assertTrue(host.current() instanceof TOCActivity);
    }

    /**
     * The same depth-first search as webView, returning a View for the caller to cast.
     */
    private static View editText(View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = editText(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
