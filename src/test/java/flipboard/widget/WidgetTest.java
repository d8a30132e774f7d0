/*
 * Runs home-screen widgets against the session after a first run with "Sports". setUp waits until
 * the cover holds more than one story, then takes Robolectric shadows of the widget and alarm
 * managers. Robolectric does not run the UpdateService a provider starts. update() therefore takes
 * the started-service intents off the shadow application, runs the one for the widget through
 * buildService, and polls the rendered card until its title changes. Alarms fire by sending the
 * PendingIntent of peekNextScheduledAlarm. Staleness is forced by zeroing User.lastRefreshTime
 * through reflection and the manager's lastUpdateTime.
 */
package flipboard.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.AppHost;
import flipboard.activities.TOCActivity;
import flipboard.activities.WidgetConfigActivity;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.Section;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Jobs: home-screen widgets and their periodic refresh, from a user who finished the first run. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WidgetTest {

    private AppHost host;
    private ShadowAppWidgetManager widgets;
    private ShadowAlarmManager alarms;
    private Section cover;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.start();
        host.firstRun("Sports");
        cover = FlipboardService.instance.getSession().getCoverSection();
        // More than one story is needed so an alarm can show a story with a different title from
        // the one shown before.
        AppHost.waitFor("cover stories", 10000, () -> cover.getItems() != null && cover.getItems().size() > 1);
        widgets = Shadows.shadowOf(AppWidgetManager.getInstance(host.app));
        alarms = Shadows.shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void widgetShowsACoverStoryOpensItAndRefreshesOnTheChosenSchedule() throws Exception {
        int id = widgets.createWidget(FlipboardWidgetSmall.class, R.layout.widget_card_small_empty);
        // An old title of "" makes update wait until the card shows any title at all.
        View card = update(id, FlipboardWidgetSmall.class, "");
        String title = text(card, R.id.titleText);
        // The title is passed as the assert message so a failure shows it. It must equal some
        // cover item's attributionText.
        assertTrue(title, cover.getItems().stream().anyMatch(i -> title.equals(i.attributionText)));
        assertTrue(text(card, R.id.sourceText), text(card, R.id.sourceText).startsWith("Dana Whitfield"));
        // A BitmapDrawable in the image view shows the story's picture was loaded, not just a
        // placeholder.
        assertTrue(((ImageView) card.findViewById(R.id.itemImage)).getDrawable() instanceof BitmapDrawable);

        // a tap opens the table of contents on that story
        card.findViewById(R.id.widgetRoot).performClick();
        host.settle();
        assertTrue(host.current() instanceof TOCActivity);
        // The tapped story's title is expected in the attributionText of the service's pending
        // value.
        assertEquals(title, FlipboardService.instance.getPendingSections().attributionText);

        // the refresh button asks once how often to refresh; "Often" is every hour
        card.findViewById(R.id.refreshButton).performClick();
        host.settle();
        assertTrue(host.current() instanceof WidgetConfigActivity);
        ListView choices = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 1 is the second row of the first ListView found in the latest dialog. The alarm
        // interval must be 3600000 ms, one hour.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        host.settle();
        assertEquals(3600000L, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void aTappedStoryIsTheCoversHeadline() throws Exception {
        // the intent a card's tap sends, for a story the cover lists after others
        FeedItem story = cover.getItems().stream().filter(i -> i.identifier.startsWith("sports-")).findFirst().get();
        host.launch(new Intent(host.app, TOCActivity.class).putExtra("sid", cover.getSectionId()).putExtra("item", story.identifier));
        // The extras "sid" and "item" mimic the tap intent. The wait ends once the story's
        // attributionText appears among the texts shown on screen.
        AppHost.waitFor("the story's headline", 10000, () -> host.texts().contains(story.attributionText));
    }

    @Test
    public void alarmUpdatesAStaleSessionsWidgetsAndStopsWhenNoWidgetIsLeft() throws Exception {
        FlipboardWidgetManager manager = FlipboardWidgetManager.getInstance(host.app);
        manager.scheduleAlarm(3600000L, true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Field lastRefresh = flipboard.service.User.class.getDeclaredField("lastRefreshTime");
        lastRefresh.setAccessible(true);

        // refreshed less than six hours ago: nothing to do, the alarm stays
        FlipboardService.instance.getSession().touchRefreshTime();
        alarm.operation.send();
        AppHost.idle(300);
        assertNotNull(alarms.peekNextScheduledAlarm());

        // stale, but no widget on the home screen: the alarm is cancelled
        lastRefresh.setLong(FlipboardService.instance.getSession(), 0L);
        // Both times must be zeroed for the session to count as stale.
        manager.lastUpdateTime = 0;
        alarm.operation.send();
        AppHost.idle(300);
        assertNull(alarms.peekNextScheduledAlarm());
        // No UpdateService may have been started, since no widget exists yet.
        assertFalse(Shadows.shadowOf(host.app).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(FlipboardWidget$UpdateService.class.getName())));

        // with a widget, each alarm shows the next story
        int id = widgets.createWidget(FlipboardWidgetMedium.class, R.layout.widget_card_medium_empty);
        String title = text(update(id, FlipboardWidgetMedium.class, ""), R.id.titleText);
        // The alarm was cancelled above, so it is scheduled again. Staleness is reset once more
        // because creating the widget's first card may refresh the session.
        manager.scheduleAlarm(3600000L, true);
        lastRefresh.setLong(FlipboardService.instance.getSession(), 0L);
        manager.lastUpdateTime = 0;
        alarms.peekNextScheduledAlarm().operation.send();
        // Passing the current title makes update wait until the alarm's refresh shows a different
        // story.
        assertNotEquals(title, text(update(id, FlipboardWidgetMedium.class, title), R.id.titleText));
    }

    /**
     * Runs the update services the widgets started, as Android would, and waits until the card's
     * title changes from the one given. Robolectric hands an explicit broadcast to every receiver
     * whose filter matches, so a service another provider started for this id is dropped.
     */
    private View update(int id, Class<?> provider, String oldTitle) {
        // Waits up to 5 s for at least one started service before draining the queue.
        AppHost.waitFor("update service", 5000, () -> Shadows.shadowOf(host.app).peekNextStartedService() != null);
        Intent intent;
        // getNextStartedService removes each intent, so the loop empties the queue and leaves no
        // intent to be replayed by a later update call.
        while ((intent = Shadows.shadowOf(host.app).getNextStartedService()) != null) {
            // Only the intent carrying this widget's id in "id" and this provider's class name in
            // "widget" is run.
            if (intent.getIntExtra("id", -1) == id && provider.getName().equals(intent.getStringExtra("widget"))) {
                Robolectric.buildService(FlipboardWidget$UpdateService.class, intent).create().startCommand(0, 1);
            }
        }
        // Polls up to 10 s for a title different from oldTitle; a missing title view reads as "".
        AppHost.waitFor("widget update", 10000, () -> !oldTitle.equals(text(widgets.getViewFor(id), R.id.titleText)));
        return widgets.getViewFor(id);
    }

    private static String text(View card, int id) {
        TextView view = (TextView) card.findViewById(id);
        // A card without this view gives "" instead of null, which the title comparisons rely on.
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Searches depth-first and returns the first ListView found under v, or null if there is none.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
