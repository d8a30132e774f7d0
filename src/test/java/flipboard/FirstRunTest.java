/*
 * Covers first run. The launcher shows FirstRunActivity, and "Get started" and "Next" lead to the
 * category picker. The picked categories become the registered user's sections, the cover stories
 * load, and the first-launch preference is cleared. The second test shows that "Done" stays
 * disabled, and keeps the user on first run, while nothing is picked.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import flipboard.activities.FirstRunActivity;
import flipboard.app.R;
import flipboard.service.FlipboardService;
import flipboard.service.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

/** Job: first run. The categories of the first-run file, picked, become the user's sections. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirstRunTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A new host is started before every test, and tearDown stops it.
        host = new AppHost();
        host.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void picksCategoriesAndOpensTheTableOfContents() throws Exception {
        host.launch(AppHost.launcher(host.app));
        assertTrue(host.current() instanceof FirstRunActivity);
        host.tap("Get started");
        host.tap("Next");
        assertTrue(host.texts().containsAll(Arrays.asList("News", "Technology", "Sports", "Science", "Travel", "Food")));

        host.tap("Sports");
        host.tap("Done");
        // settle returns the current activity, so the class is compared by its simple name. The
        // wait is 20 s, twice the other waits.
        AppHost.waitFor("the table of contents", 20000, () -> host.settle().getClass().getSimpleName().equals("TOCActivity"));

        User user = FlipboardService.instance.getSession();
        assertFalse("0".equals(user.uid));
        // Only Sports was tapped, yet News and Technology also become sections. They start out
        // picked, which the second test confirms: tapping them leaves nothing picked.
        for (String id : Arrays.asList("topic/news", "topic/technology", "topic/sports")) {
            assertNotNull(id, user.findSection(id));
        }
        // the cover stories came with the update
        assertTrue(user.getCoverSection().hasItems());
        // The first-launch flag in flipboard_settings is now false, so a later launch does not
        // show first run.
        assertFalse(host.app.getSharedPreferences("flipboard_settings", 0).getBoolean("do_first_launch", true));
    }

    @Test
    public void doneStaysOffWhileNothingIsPicked() throws Exception {
        host.launch(AppHost.launcher(host.app));
        host.tap("Get started");
        host.tap("Next");
        host.tap("News");
        host.tap("Technology");
        Button done = (Button) host.current().findViewById(R.id.page_button);
        // With News and Technology tapped off, nothing is picked and Done is disabled.
        assertFalse(done.isEnabled());
        host.tap("Sports");
        assertTrue(done.isEnabled());
        // Tapping Sports a second time unpicks it, so the Done tap that follows leaves first run
        // open and creates no Sports section.
        host.tap("Sports");
        host.tap("Done");
        assertTrue(host.current() instanceof FirstRunActivity);
        assertEquals(null, FlipboardService.instance.getSession().findSection("topic/sports"));
    }
}
