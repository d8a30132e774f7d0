/*
 * Drives the table of contents under Robolectric with native graphics, so that loaded image
 * drawables are real and the recursive hasImage walk can find them. Each test builds and starts
 * its own AppHost, completes first run with the sections named, and reads the screen through the
 * host's texts. Page checks go through swipes whose direction is set by the boolean. Refresh
 * checks register an END_UPDATE observer on a section before tapping Refresh, then wait until that
 * observer has fired and the section holds items.
 */
package flipboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.activities.TOCActivity;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.SectionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job: the table of contents. The user's sections show as tiles, the cover stories' items and
 * images come from the server, the pages flip and Refresh fetches the sections again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TocTest {

    /**
     * Assigned by each test rather than in a constructor, and stopped after every test.
     */
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showsTheSectionsFlipsAndRefreshes() throws Exception {
        host = new AppHost();
        host.start();
        // With Sports picked, the TOC holds at least News, Technology and Sports, and the
        // assertions below spread them over two pages.
        host.firstRun("Sports");
        assertTrue(host.current() instanceof TOCActivity);

        // first page: the cover stories' headline and the first two sections
        AppHost.waitFor("the cover image", 10000, () -> hasImage(host.current().getWindow().getDecorView()));
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("City council approves new riverside park", "News", "Technology", "1 of 2")));
        // Sports being absent here while present after the swipe shows the tiles are split across
        // pages rather than all drawn at once.
        assertFalse(host.texts().contains("Sports"));

        // true advances a page and false goes back, as the indicator moving from "1 of 2" to "2 of
        // 2" and back shows.
        host.swipe(true);
        assertTrue(host.texts().contains("Sports"));
        assertTrue(host.texts().contains("2 of 2"));
        host.swipe(false);
        assertTrue(host.texts().contains("1 of 2"));

        // Refresh fetches every section again
        Section sports = FlipboardService.instance.getSession().findSection("topic/sports");
        assertNotNull(sports);
        AtomicInteger updates = new AtomicInteger();
        // The counter is atomic because the observer may be called off the test thread, and it is
        // registered before the tap so an update that ends quickly cannot be missed.
        sports.addObserver((section, event, data) -> {
            if (event == SectionEvent.END_UPDATE) {
                updates.incrementAndGet();
            }
        });
        host.tap("Refresh");
        // Both conditions are needed: an END_UPDATE alone could come from an update that left the
        // section empty.
        AppHost.waitFor("an update of Sports", 10000, () -> updates.get() > 0 && sports.hasItems());
    }

    @Test
    public void coverStoriesComeFromTheSectionsPicked() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun("News", "Technology", "Travel", "Food");
        // a refresh names no sections for the cover: the server takes the ones the user keeps
        Section cover = FlipboardService.instance.getSession().getCoverSection();
        AtomicInteger updates = new AtomicInteger();
        cover.addObserver((section, event, data) -> {
            if (event == SectionEvent.END_UPDATE) {
                updates.incrementAndGet();
            }
        });
        host.tap("Refresh");
        AppHost.waitFor("an update of the cover", 10000, () -> updates.get() > 0 && cover.hasItems());
        // Every item must carry a travel- or food- prefix; the identifier is the assertion
        // message, so a failure names the stray item.
        for (FeedItem item : cover.getItems()) {
            assertTrue(item.identifier, item.identifier.startsWith("travel-") || item.identifier.startsWith("food-"));
        }
    }

    /**
     * Depth-first search that stops at the first ImageView that has a drawable and is shown,
     * meaning it and all its ancestors are visible; a leaf that is not such an image yields false.
     */
    private static boolean hasImage(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasImage(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
