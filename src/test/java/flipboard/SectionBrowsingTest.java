/*
 * Browses the News section after first run. The first test checks the first page's texts, swipes
 * forward and back between pages, and keeps swiping until an item beyond the server's first page
 * appears. It then refreshes from the More menu and counts END_UPDATE events from an observer
 * added to the section. The second test removes the section through the same menu and checks both
 * DrawerHost's section ids and the TOC after going back.
 */
package flipboard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import flipboard.activities.SectionActivity;
import flipboard.service.Section;
import flipboard.service.SectionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Job: section browsing. A section tile of the TOC opens the section's items as pages; the pages
 * flip, more items are loaded as the reader nears the end, and the section menu refreshes it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SectionBrowsingTest {

    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void opensFlipsLoadsMoreAndRefreshes() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun("Sports");
        host.tap("News");
        assertTrue(host.current() instanceof SectionActivity);
        List<String> first = host.texts();
        assertTrue(first.contains("City council approves new riverside park"));
        // the excerpt as plain text, the author under the story
        assertTrue(first.contains("The plan turns an old freight yard into eight hectares of green space, with work starting next spring."));
        assertTrue(first.contains("Dana Whitfield"));

        // swipe(true) moves to the next page and swipe(false) to the previous one, as the expected
        // titles show.
        host.swipe(true);
        assertTrue(host.texts().contains("Regional rail line to add late-night trains"));
        host.swipe(true);
        assertTrue(host.texts().contains("Morning fog over the harbour"));
        host.swipe(false);
        assertTrue(host.texts().contains("Regional rail line to add late-night trains"));

        // the server sends ten items a page; flipping on reaches the rest of the fourteen
        for (int i = 0; i < 12 && !host.texts().contains("Postal service trials Saturday parcel collection"); i++) {
            host.swipe(true);
        }
        assertTrue(host.texts().contains("Postal service trials Saturday parcel collection"));

        // Section menu: Refresh asks the server again
        Section news = ((SectionActivity) host.current()).getFeed();
        AtomicInteger updates = new AtomicInteger();
        // Added before Refresh is tapped, so no END_UPDATE from the refresh can be missed; other
        // events are ignored.
        news.addObserver((section, event, data) -> {
            if (event == SectionEvent.END_UPDATE) {
                updates.incrementAndGet();
            }
        });
        assertTrue(host.tap("More"));
        assertTrue(host.tap("Refresh"));
        AppHost.waitFor("the refresh", 10000, () -> updates.get() > 0);
        // The menu must be closed once a choice is made.
        assertFalse(host.texts().contains("Refresh"));
    }

    @Test
    public void theMenuRemovesTheSection() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun();
        host.tap("News");
        host.tap("More");
        host.tap("Remove section");
        // Removal shows at once in the stored section ids, and then on the TOC after going back.
        assertFalse(DrawerHost.sectionIds().contains("topic/news"));
        host.back();
        assertFalse(host.texts().contains("News"));
    }
}
