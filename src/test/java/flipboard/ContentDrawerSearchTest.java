/*
 * Covers the content drawer's search. The search key opens the drawer on popular searches. A query
 * of two or more letters brings the server's results under category headings, ending with "Search
 * finished.", and a result opens its SectionActivity. A one-letter query searches nothing, a
 * tapped suggestion is searched like a typed query, and the hidden "flipster" query switches the
 * service's flipsterEnabled flag on without showing rows. The type helper writes into search_input
 * and settles.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.SectionActivity;
import flipboard.app.R;
import flipboard.service.FlipboardService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

/**
 * Job: the content drawer's search. The search key opens the drawer on popular searches; a query
 * gives the server's results grouped by category, and a result opens its section.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentDrawerSearchTest {

    private final AppHost host;

    public ContentDrawerSearchTest() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void searchesSectionsAndOpensAResult() throws Exception {
        host.start();
        host.firstRun("Sports");
        // On the TOC, the search key alone is enough to open the drawer on its suggestions.
        host.key(KeyEvent.KEYCODE_SEARCH);
        assertTrue(host.current() instanceof ContentDrawerActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("Popular searches", "science", "whitfield")));

        type("sci");
        // "Search finished." is the only sign the tests use that a search has ended.
        AppHost.waitFor("the results", 10000, () -> host.texts().contains("Search finished."));
        assertTrue(host.texts().containsAll(Arrays.asList("SECTIONS", "Science")));

        host.tap("Science");
        assertTrue(host.current() instanceof SectionActivity);
        assertEquals("topic/science", host.current().getIntent().getStringExtra("sid"));
    }

    @Test
    public void shortQueriesWaitSuggestionsSearchAndTheServersFlipsterAnswerSwitchesDebugModeOn() throws Exception {
        host.start();
        host.firstRun("Sports");
        host.key(KeyEvent.KEYCODE_SEARCH);

        // one letter is no query: the suggestions stay and nothing is searched
        type("s");
        // Idling two seconds gives any delayed search time to start. Only after that do the checks
        // show that none did.
        AppHost.idle(2000);
        assertTrue(host.texts().contains("Popular searches"));
        assertFalse(host.texts().contains("Searching…"));

        // a suggestion is typed into the box for the user; people come under their own heading
        host.tap("whitfield");
        AppHost.waitFor("the results", 10000, () -> host.texts().contains("Search finished."));
        assertTrue(host.texts().containsAll(Arrays.asList("PEOPLE", "Dana Whitfield")));

        // the server flags its answer to the hidden query: debug mode comes on, no row is shown
        assertFalse(FlipboardService.instance.flipsterEnabled);
        type("flipster");
        AppHost.waitFor("the flipster answer", 10000, () -> FlipboardService.instance.flipsterEnabled);
        AppHost.waitFor("the search end", 10000, () -> host.texts().contains("Search finished."));
        // Neither heading may appear for the flipster answer.
        assertFalse(host.texts().contains("PEOPLE") || host.texts().contains("SECTIONS"));

        // back ends the search before it closes anything
        host.back();
        // After the search ends, the drawer is still open on its top level.
        assertTrue(host.current() instanceof ContentDrawerActivity);
        assertTrue(host.texts().containsAll(Arrays.asList("Content guide", "Services")));
    }

    private void type(String query) {
        ((EditText) host.current().findViewById(R.id.search_input)).setText(query);
        // Settling runs whatever setText set going before the caller looks at the screen.
        host.settle();
    }
}
