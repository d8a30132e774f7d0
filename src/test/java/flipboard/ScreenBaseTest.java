/*
 * Exercises the menus and navigation shared by all screens. Each test reaches the TOC through
 * toToc, which installs afresh with the flipster preference set as asked and runs first run
 * picking Sports. requested checks the server's logged requests for a substring. The tests cover
 * the debug menu's actions, sending an issue report with its screenshot, and the action bar's home
 * button going up to a TOC, including from a screen started from outside the app.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import flipboard.activities.ReportIssueActivity;
import flipboard.activities.SettingsActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** Job: what every screen offers: the debug menu, reporting an issue, going home. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenBaseTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** A fresh install through the first run to the TOC. */
    private void toToc(boolean flipster) throws Exception {
        // The preference is set before start, so it is in place when the app first reads it.
        host = new AppHost().pref("flipster", flipster);
        host.start();
        host.firstRun("Sports");
        assertTrue(host.current() instanceof TOCActivity);
    }

    private boolean requested(String part) {
        // Iterates over a copy, so requests logged during the loop cannot disturb it.
        for (String request : new java.util.ArrayList<String>(host.server.calls)) {
            if (request.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theDebugMenuRunsItsActionsAndTestSearchAsksTheServer() throws Exception {
        toToc(true);
        host.menu("menu_debug");
        assertTrue(host.texts().contains("Select debug option"));
        assertTrue(host.tap("Test Search"));
        // Each part is matched on its own, so the search path and the query term may be found in
        // different logged requests.
        AppHost.waitFor("the search", 10000, () -> requested("/v1/social/sectionSearch/") && requested("q=cars"));

        // Every action must leave the TOC on screen with no dialog open; the action's name is the
        // assertion message, so a failure names it.
        for (String action : new String[] {"Dump Views", "Dump Sections", "Dump SharedPrefs", "Purge Bitmaps", "Purge Downloads"}) {
            // Reopened on each pass, because choosing an option closes the debug dialog.
            host.menu("menu_debug");
            assertTrue(action, host.tap(action));
            assertTrue(action, host.current() instanceof TOCActivity);
            assertTrue(action, host.dialogs().isEmpty());
        }
        // purging the ads' local storage ends the app, to start afresh
        host.menu("menu_debug");
        assertTrue(host.tap("Purge Local Ad Storage"));
        // exitStatus records the status the app ended with, and this action must end it with 2.
        assertEquals(Integer.valueOf(2), host.exitStatus);
    }

    @Test
    public void aReportedIssueReachesTheServerWithItsScreenshot() throws Exception {
        toToc(true);
        host.menu("menu_report_issue");
        Activity report = host.current();
        assertTrue(report instanceof ReportIssueActivity);
        // The report screen receives the screenshot as a File extra, and the file must not be
        // empty.
        File screenshot = (File) report.getIntent().getExtras().get(ReportIssueActivity.SCREENSHOT_FILE_KEY);
        assertTrue(screenshot.length() > 0);

        // back asks first; keeping the report stays on it
        host.back();
        assertTrue(host.tap("Keep editing"));
        assertTrue(host.current() == report);
        // nothing is sent without an email
        assertTrue(host.tap("Send"));
        // Send with no email address must not reach the server's report endpoint.
        assertFalse(requested("/v1/flipboard/reportIssue"));

        // email_row and summary_row are rows around the fields, so editText looks inside them for
        // the EditText itself.
        editText(report.findViewById(R.id.email_row)).setText("reader@example.org");
        editText(report.findViewById(R.id.summary_row)).setText("Cover title is cut off");
        assertTrue(host.tap("Send"));
        AppHost.waitFor("the result", 10000, () -> host.texts().contains("Created issue with id AND-1 as user jira-bot"));
        // The upload is read back from a path named after the issue id in the result message. It
        // must match the screenshot's length and start with the two bytes every JPEG file begins
        // with.
        try (InputStream in = new URL(host.server.baseUrl() + "/uploads/issue-AND-1.jpg").openStream()) {
            byte[] jpeg = in.readAllBytes();
            assertEquals(screenshot.length(), jpeg.length);
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
        assertTrue(host.tap("OK"));
        assertTrue(host.current() instanceof TOCActivity);

        // a report left with Discard is not sent
        host.menu("menu_report_issue");
        host.back();
        assertTrue(host.tap("Discard"));
        assertTrue(host.current() instanceof TOCActivity);
    }

    /**
     * A depth-first search that returns the first EditText in v's tree, or null when there is
     * none; a null v matches neither instanceof test and also gives null.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeGoesBackUpToTheToc() throws Exception {
        toToc(false);
        // the debug menu is only there for flipster users
        host.menu("menu_debug");
        // With flipster false, the debug menu item opens no dialog.
        assertTrue(host.dialogs().isEmpty());

        host.menu("menu_settings");
        Activity settings = host.current();
        ((FLActionBar) settings.findViewById(R.id.action_bar)).getHomeButton().performClick();
        // settle lets the finish and the launch it causes run before the assertions.
        host.settle();
        assertTrue(settings.isFinishing());
        assertTrue(host.current() instanceof TOCActivity);

        // a screen opened from outside the app goes up to a TOC
        Activity outside = host.launch(new Intent().setClassName(host.app, SettingsActivity.class.getName()));
        ((FLActionBar) outside.findViewById(R.id.action_bar)).getHomeButton().performClick();
        host.settle();
        assertTrue(outside.isFinishing());
        assertTrue(host.current() instanceof TOCActivity);
        // The TOC on screen must be a different activity from the finishing settings screen.
        assertTrue(host.current() != outside);
    }
}
