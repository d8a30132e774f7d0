/*
 * Checks two drawer rules. In edit mode a row's remove button drops the section and a drag by its
 * badge reorders the sections, and the server's user state follows. A service card opens its feeds
 * when there is an account and its login when there is none. Edit-mode steps read the session
 * through DrawerHost.sectionIds and the server through ServerView, and the private drag helper
 * feeds raw touch events to the list.
 */
package flipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;

/** The rules the content drawer rests on: editing the user's sections, and the service cards. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentDrawerRulesTest {

    private final AppHost host;

    /**
     * JUnit 4 creates one instance per test method, so each test runs on its own host, which
     * tearDown stops.
     */
    public ContentDrawerRulesTest() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void favoritesInEditModeRemoveAndReorderTheUsersSections() throws Exception {
        host.start();
        host.firstRun("Sports");
        host.tap("Browse");
        AppHost.waitFor("the content guide", 10000, () -> host.texts().contains("Content guide"));
        host.tap("Content guide");
        View technology = DrawerHost.row(host, "Technology");
        // Outside edit mode the row's action button is GONE. Edit mode below is proven by the same
        // button turning VISIBLE.
        assertEquals(View.GONE, technology.findViewById(R.id.content_drawer_action_button).getVisibility());

        // the footer button switches the rows to edit mode, where each has its remove button
        host.tap("Edit");
        assertTrue(host.texts().contains("Done"));
        // The row is looked up again after the mode switch rather than reusing the earlier view,
        // which may no longer be the shown one.
        technology = DrawerHost.row(host, "Technology");
        assertEquals(View.VISIBLE, technology.findViewById(R.id.content_drawer_action_button).getVisibility());
        technology.findViewById(R.id.content_drawer_action_button).performClick();
        host.settle();
        // Removal is checked in two places: the session's section list and the visible texts.
        assertFalse(DrawerHost.sectionIds().contains("topic/technology"));
        assertFalse(host.texts().contains("Technology"));

        // dragging the first row by its badge onto the second moves the section the same way
        List<String> before = DrawerHost.sectionIds();
        ListView list = (ListView) DrawerHost.row(host, "News").getParent();
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // The list rows are offset by one from the session's sections: child 0 shows before.get(1)
        // and child 1 shows before.get(2), while before.get(0) stays first. For example, [a, b, c,
        // d] must become [a, c, b, d].
        String secondId = before.get(2);
        drag(list, first, second);
        List<String> after = DrawerHost.sectionIds();
        assertEquals(Arrays.asList(before.get(0), secondId, before.get(1)), after.subList(0, 3));
        AppHost.waitFor("the new order on the server", 10000, () -> {
            try {
                String state = ServerView.state(host);
                // The server state must contain the moved id ahead of the one it passed. If the
                // old second id is absent, indexOf gives -1 and the condition stays false.
                return state.indexOf(secondId) >= 0 && state.indexOf(secondId) < state.indexOf(before.get(1));
            } catch (Exception e) {
                // A failed server read becomes an AssertionError instead of counting as a false
                // condition.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aServiceCardOpensItsFeedsWithAnAccountAndItsLoginWithout() throws Exception {
        DrawerHost.signIn(host, "reader", "secret");
        host.tap("Browse");
        AppHost.waitFor("the content guide", 10000, () -> host.texts().contains("Services"));
        host.tap("Services");
        assertTrue(host.texts().containsAll(Arrays.asList("Reader", "reader", "Social Net")));

        // with an account: the service's own folders, fetched page by page from the server
        host.tap("reader");
        AppHost.waitFor("the service's feeds", 10000, () -> host.texts().contains("Science"));
        // The folder names and the account's own name and sign-out row must all be shown. Once the
        // feeds are fetched, no "Refreshing…" row remains.
        assertTrue(host.texts().containsAll(Arrays.asList("Casey Reader", "News", "Sign out")));
        assertFalse(host.texts().contains("Refreshing…"));
        host.back();

        // without one: the service's login
        host.tap("Social Net");
        assertTrue(host.current() instanceof ServiceLoginActivity);
        // The login screen learns which service it serves from the "service" extra.
        assertEquals("socialnet", host.current().getIntent().getStringExtra("service"));
    }

    /** A finger pressed on the badge of one row, moved onto another and lifted. */
    private void drag(ListView list, View from, View to) {
        // The touch starts on the badge because the drag is started from the badge, not from
        // anywhere on the row.
        View badge = from.findViewById(R.id.content_drawer_action_badge);
        int[] listAt = new int[2];
        int[] badgeAt = new int[2];
        list.getLocationInWindow(listAt);
        badge.getLocationInWindow(badgeAt);
        // x is the badge's centre in list coordinates: its window x minus the list's window x plus
        // half its width. For example, a list at 0 and a badge at 400 that is 48 wide gives 424. y
        // uses getTop, which is already relative to the list.
        float x = badgeAt[0] - listAt[0] + badge.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        float toY = to.getTop() + to.getHeight() / 2f;
        // All three events share down time t, with the move 50 ms and the lift 100 ms later, and
        // they stay in the badge's column so only the vertical position changes.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        // Settling lets the reorder reach the session before the caller reads sectionIds.
        host.settle();
    }
}
