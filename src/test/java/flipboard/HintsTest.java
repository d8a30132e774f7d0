/*
 * Covers the hints the server sends. The refresh hint shows on the TOC as a PulseHintView, found
 * by a view-tree search, after the settings have been visited. The help hint opens
 * LightBoxHintActivity over the terms web page. The last test switches hints off and on through
 * the settings check box and shows that a second hint does not follow the first right away.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import flipboard.activities.DetailActivity;
import flipboard.activities.LightBoxHintActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.gui.PulseHintView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job: hints from the server's hints.json. Its refresh hint pulses on the TOC once the settings
 * were visited, and its help hint opens a lightbox over the next web page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HintsTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Every test starts with a fresh host that has finished first run with Sports picked and is on
     * the TOC.
     */
    private void toToc() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun("Sports");
        assertTrue(host.current() instanceof TOCActivity);
    }

    /**
     * A depth-first, pre-order search that returns the first view of the type, which may be the
     * root itself, or null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private PulseHintView pulse() {
        return find(host.current().getWindow().getDecorView(), PulseHintView.class);
    }

    @Test
    public void theRefreshHintPulsesOnTheTocAfterTheSettingsVisit() throws Exception {
        toToc();
        assertNull("not before the settings were seen", pulse());
        host.menu("menu_settings");
        // Returning from the settings screen is what lets the refresh hint show.
        host.back();
        AppHost.waitFor("the refresh hint", 5000, () -> pulse() != null);
        assertTrue(host.texts().contains("Tap here to fetch the newest stories for your sections."));
    }

    @Test
    public void theHelpHintOpensALightboxOverTheNextWebPage() throws Exception {
        toToc();
        host.menu("menu_settings");
        // "Version" and then "Terms of use" lead to a web page, the page the help hint waits for.
        assertTrue(host.tap("Version"));
        assertTrue(host.tap("Terms of use"));
        AppHost.waitFor("the lightbox", 5000, () -> host.current() instanceof LightBoxHintActivity);
        assertTrue(host.texts().contains("Getting around"));
        WebView page = find(host.current().getWindow().getDecorView(), WebView.class);
        // The page under the lightbox must have loaded help.html from the test server.
        assertEquals(host.server.baseUrl() + "/pages/help.html", Shadows.shadowOf(page).getLastLoadedUrl());
        host.back();
        // Back closes only the lightbox, leaving the web page's DetailActivity.
        assertTrue(host.current() instanceof DetailActivity);
    }

    /** The check box on the settings row with this title. */
    private CheckBox checkBox(String title) {
        // Climbs from the title to the row that is a direct child of the settings ListView. The
        // title must be shown, because the climb does not stop on null.
        View row = host.findShown(title);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return (CheckBox) row.findViewById(R.id.settings_checkbox);
    }

    @Test
    public void hintsKeepToTheSettingAndToTheirFrequencyCap() throws Exception {
        toToc();
        host.menu("menu_settings");
        checkBox("Show hints").performClick();
        host.back();
        // With hints off, a second of idling would be enough for the refresh hint to show if the
        // setting were ignored.
        AppHost.idle(1000);
        assertNull("hints are switched off", pulse());

        host.menu("menu_settings");
        checkBox("Show hints").performClick();
        host.back();
        AppHost.waitFor("the refresh hint", 5000, () -> pulse() != null);
        // The hint ends by itself within 20 s, and only after that does the test try for a second
        // hint.
        AppHost.waitFor("the refresh hint to end", 20000, () -> pulse() == null);
        // a day must pass before the next hint
        host.menu("menu_settings");
        assertTrue(host.tap("Version"));
        assertTrue(host.tap("Terms of use"));
        // A second of idling would give the lightbox time to open. Staying on DetailActivity shows
        // the cap held it back.
        AppHost.idle(1000);
        assertTrue(host.settle() instanceof DetailActivity);
    }
}
