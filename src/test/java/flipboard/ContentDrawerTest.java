/*
 * Walks the content guide from the TOC's Browse button through a folder, the edition switcher,
 * following a feed and opening a section. Following is checked twice: in the session's sections
 * through DrawerHost.sectionIds and in the server's stored user state through ServerView, which is
 * polled because the upload happens later.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.SwitchContentGuideActivity;
import flipboard.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job: the content drawer. From the TOC's Browse button the content guide opens; a folder opens
 * its feeds, the add button follows one (and the server's user state has it), a feed opens its
 * section.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentDrawerTest {

    private final AppHost host;

    public ContentDrawerTest() throws Exception {
        // JUnit 4 builds one instance per test, so each test has its own host.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void browsesTheGuideAddsAFeedAndOpensASection() throws Exception {
        host.start();
        host.firstRun("Sports");
        host.tap("Browse");
        assertTrue(host.current() instanceof ContentDrawerActivity);
        AppHost.waitFor("the content guide", 10000, () -> host.texts().contains("Topics"));
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Content guide", "Services", "Featured")));

        // the featured folder's edition row opens the edition switcher
        host.tap("Featured");
        // tap reports whether it hit anything, so a missing edition row fails here and not at the
        // instanceof check.
        assertTrue(host.tap("English Edition"));
        assertTrue(host.current() instanceof SwitchContentGuideActivity);
        // The two backs leave the switcher and then the Featured folder, so that "Topics" can be
        // tapped next.
        host.back();
        host.back();

        host.tap("Topics");
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("News", "Science", "Food")));
        // Science must not be followed yet, or the checks after the click would prove nothing.
        assertTrue(!DrawerHost.sectionIds().contains("topic/science"));
        // The click goes to the row's spacer view, not the whole row. Tapping the row itself opens
        // the section, as Travel does below.
        DrawerHost.row(host, "Science").findViewById(R.id.content_drawer_item_spacer).performClick();
        host.settle();
        assertTrue(DrawerHost.sectionIds().contains("topic/science"));
        // The session changes at once, but the server's copy is only polled until it names the
        // section.
        AppHost.waitFor("the state sent to the server", 10000, () -> {
            try {
                return ServerView.state(host).contains("topic/science");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        host.tap("Travel");
        assertTrue(host.current() instanceof SectionActivity);
        assertEquals("topic/travel", host.current().getIntent().getStringExtra("sid"));
        // the section, not followed, was found as a pending one: the screen stays and shows it
        assertTrue(host.texts().contains("Travel"));
    }
}
