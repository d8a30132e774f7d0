/*
 * Singleton that keeps the home-screen widgets fed from the session's cover section. It observes
 * that section, the service's reset events and the network client, and all of these paths end in
 * updateWidgets, which broadcasts an update to every small and medium widget. Widgets then call
 * getFeed and nextWidgetItem to pick a story. The picked ids are kept in usedIds and shownIds and
 * saved as JSON in the widget_state preferences, so items are not repeated across restarts. The
 * alarm interval and widget count are saved there too, so the constructor can resume scheduling.
 */
package flipboard.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import flipboard.activities.WidgetConfigActivity;
import flipboard.tracking.HttpNetworkClient;
import flipboard.json.JsonReader;
import flipboard.json.JsonSerializer;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.SectionEvent;
import flipboard.util.Callback;
import flipboard.util.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final public class FlipboardWidgetManager implements Callback {

    static FlipboardWidgetManager instance;
    static Logger2 log = Logger2.get("widget");
    private final Context context;
    Section feed;
    /**
     * Ids actually placed on a widget, oldest first; trimming removes from the front, and the list
     * is saved after each change.
     */
    private final List<String> usedIds;
    /**
     * Every id offered to a widget, usable or not; only ids trimmed from usedIds leave it before
     * reset, so an item rejected as unusable stays skipped until the next reset.
     */
    private final Set<String> shownIds;

    int widgetCount;
    private SharedPreferences prefs;
    long windowStart;

    /**
     * Compared by updateWidgets to throttle unforced refreshes to one per minute.
     */
    long lastUpdateTime;
    /**
     * When true, LoginStateListener clears it and forces an update the next time the network
     * client reports it is available.
     */
    boolean refreshPending;

    /**
     * Set by an EXCEPTION event on the feed so that the following END_UPDATE does not refresh
     * widgets.
     */
    boolean updateFailed;

    /**
     * Created lazily under the class lock; the first caller's context is kept for the singleton's
     * whole lifetime.
     */
    public static synchronized FlipboardWidgetManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlipboardWidgetManager(context);
        }
        return instance;
    }

    private FlipboardWidgetManager(Context context) {
        this.context = context;
        usedIds = new ArrayList<String>();
        shownIds = new HashSet<String>();

        prefs = context.getSharedPreferences(
                    "widget_state", Context.MODE_PRIVATE);
        // Five hours (18,000,000 ms) before construction.
        windowStart = System.currentTimeMillis() - 18000000L;
        widgetCount = prefs.getInt("widget_count", 0);
        // Restores the persisted ids before any listener can trigger a widget update.
        loadUsedIds();

        // подписываемся на любые обновления лида
        FlipboardService service = FlipboardService.instance;
        feed = service.getSession().getCoverSection();
        feed.addObserver(this);

        service.addListener(new SectionResetListener(this));

        HttpNetworkClient client = HttpNetworkClient.instance;
        client.addStatusListener(new LoginStateListener(this));

        // The stored alarm is resumed only when widgets existed at the last count; with no
        // interval stored, getUpdateInterval gives 0 and scheduleAlarm cancels instead.
        if (widgetCount > 0) {
            scheduleUpdates();
        }
    }

    private void scheduleUpdates() {
        scheduleAlarm(getUpdateInterval(), true);
    }

    /**
     * Counts every instance of both widget providers and persists the total, without sending any
     * update.
     */
    final void countWidgets() {
        int widgetCount = 0;
        for (Class<?> clazz : new Class<?>[] {
            FlipboardWidgetSmall.class, FlipboardWidgetMedium.class }) {

            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName component = new ComponentName(context, clazz);
            int[] ids = widgetManager.getAppWidgetIds(component);
            for (int i = 0; i < ids.length; i++) {
                widgetCount ++;
            }
        }

        saveWidgetCount(widgetCount);
    }

    /**
     * Negative counts are clamped to 0, and the preference is written only on change; at zero the
     * key is removed so that the default 0 is read back.
     */
    private void saveWidgetCount(int widgetCount) {
        if (widgetCount < 0) {
            widgetCount = 0;
        }

        if (this.widgetCount != widgetCount) {
            this.widgetCount = widgetCount;
            if (widgetCount == 0) {
                prefs.edit().remove("widget_count").commit();
            } else {
                prefs.edit().putInt("widget_count", widgetCount).commit();
            }
        }
    }

    static boolean canUpdate() {
        FlipboardService service = FlipboardService.instance;
        return service.getSession().isBackgroundUpdateAllowed();
    }

    /**
     * Forgets all shown and used ids and persists the empty list, so every feed item becomes
     * eligible again.
     */
    synchronized final void reset() {
        usedIds.clear();
        shownIds.clear();
        saveUsedIds();
    }

    public final void refresh() {
        updateWidgets(false);
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE to each widget id separately, each intent carrying a
     * one-element id array, and returns how many it sent. An unforced call within a minute of
     * lastUpdateTime returns -1 without counting.
     */
    final int updateWidgets(boolean force) {
        int count = 0;
        // at most one update per minute unless forced
        if (!force && lastUpdateTime >= System.currentTimeMillis() - 60000) {
            return -1;
        }

        for (Class<?> clazz : new Class<?>[] {
             FlipboardWidgetSmall.class, FlipboardWidgetMedium.class }) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            ComponentName component = new ComponentName(context, clazz);
            int[] ids = widgetManager.getAppWidgetIds(component);
            for (int i = 0; i < ids.length; i++) {
                Intent intent = new Intent(context, clazz);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { ids[i] });
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                context.sendBroadcast(intent);
                count ++;
            }
        }
        // Keeps the stored count in step with what was found, including 0 when all widgets are
        // gone.
        saveWidgetCount(count);

        return count;
    }

    /**
     * Starts a fetch when the feed is empty, and trims ten used ids once more than 20 are held: 21
     * ids leave 11.
     */
    public final synchronized Section getFeed() {
        // reload the feed when it has no items
        if (feed != null && (feed.getItems() == null || feed.getItems().size() == 0)) {
            FlipboardService service = FlipboardService.instance;
            service.getSession().fetchSectionItems(feed);
        }

        if (usedIds.size() > 20) {
            trimUsedIds(10);
        }

        return feed;
    }

    /**
     * Drops the oldest used ids, removing them from shownIds too so those items can be picked
     * again. The slice is min(granularity, half the list), but at least one: with 25 ids and
     * granularity 10, ten go; with a single id, that id goes.
     */
    private void trimUsedIds(int granularity) {
        if (usedIds.size() > 0) {
            // trim the list a bit
            List<String> usedSlice = usedIds.subList(0, Math.max(1,
                    Math.min(granularity, usedIds.size() / 2)));
            for (String id : usedSlice) {
                shownIds.remove(id);
            }
            // Clearing the subList view removes those entries from usedIds itself.
            usedSlice.clear();
            saveUsedIds();
        }
    }

    /**
     * Picks the next unshown item whose image is wide enough (width over 200, or the first nested
     * item's width for albums) and ready, and records it as used. A negative imageTimeout skips
     * waiting for downloads. Each pass that finds nothing trims five used ids and retries, up to
     * ten passes; returns null if the feed is empty or nothing qualifies.
     */
    public final synchronized WidgetPageLoader nextWidgetItem(
            Section feed, long imageTimeout) {

        // now we just have to iterate the section and find something that
        // looks like a beautiful widget card
        List<FeedItem> items = feed.loadItems();
        int itemCount = items.size();

        for (int trimAttempt = 0; trimAttempt < 10 && itemCount > 0; trimAttempt++) {

            for (int index = 0; index < itemCount; index++) {
                FeedItem item = items.get(index);
                if (!shownIds.contains(item.identifier)) {
                    // The item is marked shown before the checks, so an item that fails them is
                    // not retested on later passes.
                    shownIds.add(item.identifier);

                    WidgetPageLoader loader = new WidgetPageLoader(item);
                    // only items with a large enough image that is ready can be shown
                    boolean usable;
                    if (loader.article.sortOrder == 0) {
                        if (loader.article.kind.equals("album") && loader.article.nestedItems != null
                                && loader.article.nestedItems.size() > 0
                                && ((FeedItem) loader.article.nestedItems.get(0)).width > 200
                                && loader.imageUrl != null) {
                            usable = WidgetPageLoader.isReady(loader.imageUrl);
                        } else if (loader.article.width > 200 && loader.imageUrl != null
                                && loader.article.sortOrder == 0) {
                            usable = WidgetPageLoader.isReady(loader.imageUrl);
                        } else {
                            usable = false;
                        }
                    } else {
                        usable = false;
                    }
                    if (usable && (imageTimeout < 0 ||
                            loader.waitForPages(imageTimeout))) {
                        usedIds.add(item.identifier);
                        saveUsedIds();
                        return loader;
                    }
                }
            }
            // we went through the loop and found nothing
            // remove some of the list and try again
            trimUsedIds(5);
        }
        return null;
    }

    /**
     * Restores the persisted JSON list into both collections; any parse failure is logged, and the
     * ids read so far are kept.
     */
    private void loadUsedIds() {
        try {
            // read used ids out of the preferences
            String value = prefs.getString("used_ids", null);
            if (value != null) {
                JsonReader jsonParser = new JsonReader(value);
                List<String> ids = (List<String>) jsonParser.readStringList();
                for (String id : ids) {
                    usedIds.add(id);
                    shownIds.add(id);
                }
            }
        }
        catch (Throwable e) {
            Logger2.main.error(e);
        }
    }

    private void saveUsedIds() {
        String value = JsonSerializer.encode(usedIds);
        prefs.edit().putString("used_ids", value).commit();
    }

    /**
     * The stored seconds are converted to milliseconds, so 3600 gives 3,600,000; the result is 0
     * when nothing is stored.
     */
    final public long getUpdateInterval() {
        return prefs.getInt("widget_updates", 0) * 1000L;
    }

    /**
     * Opens the configuration activity until an interval has been stored; otherwise restarts the
     * alarm with the stored interval. The new-task flag is required to start an activity from a
     * non-activity context.
     */
    final public void requestConfiguration() {
        if (!prefs.contains("widget_updates")) {
            Intent intent = new Intent(context, WidgetConfigActivity.class);
            intent.setAction("configure_widget");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            scheduleUpdates();
        }
    }

    /**
     * A positive interval starts an inexact repeating elapsed-time alarm that first fires one
     * interval from now; zero or a negative interval cancels it. Both paths build the same intent
     * and request code, so cancel matches the alarm that was set. When user is set, the interval
     * is stored in seconds (14,400,000 ms becomes 14400), and a negative interval removes the
     * setting.
     */
    public final void scheduleAlarm(long interval, boolean user) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, FlipboardWidgetManager$AlarmReceiver.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        PendingIntent operation = PendingIntent.getBroadcast(
                context, 0 /*requestCode*/, intent, 0 /*flags*/);
        if (interval > 0) {
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + interval,
                    interval, operation);
        } else {
            // turn it off
            alarmManager.cancel(operation);
        }
        if (user) {
            // remember to continue updating after the reboot
            if (interval >= 0) {
                prefs.edit().putInt("widget_updates", (int)(interval / 1000)).commit();
            } else {
                prefs.edit().remove("widget_updates").commit();
            }
        }
    }

    /**
     * An EXCEPTION event marks the update as failed. At END_UPDATE, a failed update only clears
     * that flag, and a successful one refreshes the widgets if the section has items. Events from
     * any other section are ignored.
     */
    @Override
    public final void onEvent(Object observable, Object object, Object argument) {
        Section section = (Section) observable;
        SectionEvent event = (SectionEvent) object;

        if (section == feed && event == SectionEvent.EXCEPTION) {
            updateFailed = true;
        }

        if (section == feed && event == SectionEvent.END_UPDATE) {
            // no widget update after a failed section update
            if (updateFailed) {
                updateFailed = false;
            } else if (section.hasItems()) {
                updateWidgets(false);
            }
        }
    }
}
