/*
 * Static front end for usage tracking. start reads the analytics_tracker setting, builds a
 * GoogleAnalyticsTracker for any value other than 1, records 0 and seeds allowedKeys. trackEvent
 * drops some interaction types, renames event, navigation and section events, passes them to the
 * tracker's dispatch and counts them in accumulatedEvents, which throttles sending and is cleared
 * by a successful flushAccumulated. stop shuts the tracker down and saves the count so the next
 * start resumes from it. shouldTrack is the key filter GoogleAnalyticsTracker consults, and it can
 * add keys to allowedKeys as URLs are found.
 */
package flipboard.tracking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import flipboard.json.AccountMap;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;

import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AnalyticsService {
    public static final Logger2 log = Logger2.create("analytics");
    protected static Context appContext;
    /**
     * Copied into allowedKeys by start; these keys pass isAllowedKey whenever both key and value
     * are non-null.
     */
    protected static final String[] defaultAllowedKeys = {"sectionIdentifier", "sourceURL", "sourceMagazineURL", "magStats"};
    /**
     * Created only when start builds a GoogleAnalyticsTracker; containsUrl adds keys to it at run
     * time, so it grows until the next start replaces it.
     */
    protected static Set allowedKeys;
    /**
     * Events dispatched since the last successful flush; start restores it from preferences, stop
     * saves it, and trackEvent throttles on it.
     */
    protected static int accumulatedEvents = 0;
    protected static int skippedEvents = 0;
    /**
     * Stays null before start and when the setting is 1; trackEvent, stop and flushAccumulated do
     * nothing while it is null.
     */
    private static AnalyticsService tracker = null;

    /**
     * Implementations return true on success, which is what lets flushAccumulated reset
     * accumulatedEvents.
     */
    public abstract boolean dispatchPending();

    public abstract void dispatch(String name, AccountMap data, int durationSeconds);

    public abstract void setup(Context context);

    public abstract void shutdown();

    public abstract boolean isCustomVarSet(String referrer);

    /**
     * Runs only while no tracker exists; the local int named tracker below shadows the static
     * field and holds the stored setting.
     */
    public static void start(Context context) {
        if (tracker == null) {
            String key;
            AnalyticsService.appContext = context;
            SharedPreferences prefs = context.getSharedPreferences("flipboard_settings", 0);
            int tracker = prefs.getInt("analytics_tracker", -1);
            AnalyticsService.accumulatedEvents = prefs.getInt("analytics_accumulated_events", 0);
            // tracker type 1 is not handled here; every other setting uses Google Analytics
            if (tracker != 1) {
                AnalyticsService.tracker = new GoogleAnalyticsTracker();
                // Stores 0 so the setting now names Google Analytics, which is the case
                // FLAnalyticsReceiver forwards for.
                prefs.edit().putInt("analytics_tracker", 0).commit();
                AnalyticsService.allowedKeys = new HashSet();
                String[] keys = AnalyticsService.defaultAllowedKeys;
                int count = keys.length;
                for (int i = 0; i < count; ++i) {
                    key = keys[i];
                    AnalyticsService.allowedKeys.add(key);
                }
                // allowedKeys is filled before setup so it is ready for the first dispatch.
                AnalyticsService.tracker.setup(context);
            }
        }
    }

    /**
     * shutdown must run before tracker is cleared, because GoogleAnalyticsTracker.shutdown calls
     * flushAccumulated, which does nothing once tracker is null. A count of 0 is not written, so
     * the value stored earlier stays.
     */
    public static void stop() {
        if (tracker != null) {
            tracker.shutdown();
            tracker = null;
            if (accumulatedEvents > 0) {
                SharedPreferences prefs = appContext.getSharedPreferences("flipboard_settings", 0);
                prefs.edit().putInt("analytics_accumulated_events", accumulatedEvents).commit();
            }
        }
    }

    /**
     * Starts tracking if needed, then hands the referrer query parameter of the intent's data URI
     * to the tracker's isCustomVarSet.
     */
    public static void handleReferrer(Context context, Intent intent) {
        if (tracker == null) {
            AnalyticsService.start(context);
        }
        Uri uri = intent.getData();
        if (tracker != null && uri != null && uri.getQueryParameter("referrer") != null) {
            boolean isSet = AnalyticsService.tracker.isCustomVarSet(uri.getQueryParameter("referrer"));
        }
    }

    public static void trackEvent(UsageEvent usageEvent) {
        AccountMap copy;
        String name;
        // section loads and settings, widget, notification and compatibility events are not sent
        boolean excluded = true;
        // Every event returns here when start left the tracker null.
        if (tracker == null) {
            return;
        }
        if (usageEvent.interactionType.equals("section") && usageEvent.data.containsKey("action") && usageEvent.data.getObject("action").equals("load")) {
            excluded = true;
        } else if (!usageEvent.interactionType.equals("settings") && !usageEvent.interactionType.equals("appwidget") && !usageEvent.interactionType.equals("user-notification")) {
            // Types not named above are sent unless they are incompatible or hockeyapp.
            excluded = usageEvent.interactionType.equals("incompatible") || usageEvent.interactionType.equals("hockeyapp");
        }
        if (excluded) {
            return;
        }
        String interactionType = usageEvent.interactionType;
        AccountMap data = usageEvent.data;
        // Truncated to whole seconds, e.g. 2999 ms gives 2.
        int duration = (int) (usageEvent.durationMs / 1000L);

        // From 100 events a flush is tried first. From 100 to 119 the event is sent even if the
        // flush fails; at 120 or more it is dropped unless flushAccumulated succeeds. A successful
        // flush resets the count, e.g. at 105 with dispatchPending returning true this event is
        // sent and the count ends at 1.
        if (accumulatedEvents >= 100) {
            if (accumulatedEvents >= 120) {
                if (skippedEvents != 0) {
                    skippedEvents = skippedEvents != 10 ? skippedEvents + 1 : 0;
                    return;
                } else if (!flushAccumulated()) {
                    Logger2.main.info("accumulated %s events and dispatch failed, not sending up", new Object[0]);
                    return;
                }
            } else {
                flushAccumulated();
            }
        }
        // These types are renamed with their id, type or action value, and that key is removed
        // from a new AccountMap built from data; e.g. an event with id "share" is sent as "event:
        // share" without its id entry.
        if (interactionType.equals("event") || interactionType.equals("navigation") || interactionType.equals("section")) {
            name = new String(interactionType);
            copy = new AccountMap(data);
            if (interactionType.equals("event")) {
                name = "event: " + copy.getString("id");
                copy.remove("id");
            } else if (interactionType.equals("navigation")) {
                name = "navigation: " + copy.getString("type");
                copy.remove("type");
            } else if (interactionType.equals("section")) {
                name = "section: " + copy.getString("action");
                copy.remove("action");
            }
            tracker.dispatch(name, copy, duration);
        } else {
            tracker.dispatch(interactionType, data, duration);
        }

        // Counts only events that reached dispatch; excluded or throttled events return before
        // this.
        accumulatedEvents += 1;
    }

    /**
     * With flipster enabled and the usage logger on, a key also passes when its value holds a URL,
     * and containsUrl then adds it to allowedKeys so later calls pass it directly.
     */
    public static boolean shouldTrack(String key, Object value) {
        if (FlipboardService.instance.flipsterEnabled && Logger2.create("usage").isEnabled()) {
            return isAllowedKey(key, value) || containsUrl(key, value, true);
        }
        return isAllowedKey(key, value);
    }

    /**
     * Both null gives false, exactly one null gives true, otherwise the key must be in
     * allowedKeys; e.g. ("sourceURL", x) passes while ("title", x) does not.
     */
    private static boolean isAllowedKey(String key, Object value) {
        if (key != null || value != null) {
            return (key == null || value == null) ? true : allowedKeys.contains(key);
        }
        return false;
    }

    /**
     * Numbers and Booleans never count. An AccountMap is searched recursively with addToAllowed
     * false, so only the outer key k is ever added. Any other value is matched by its toString
     * against URL_PATTERN, both raw and URL-decoded, so a percent-encoded URL is still found.
     */
    private static boolean containsUrl(String k, Object val, boolean addToAllowed) {
        if (!(val instanceof Number) && !(val instanceof Boolean)) {
            if (val instanceof AccountMap) {
                for (Map.Entry<String, Object> entry : ((AccountMap) val).entrySet()) {
                    if (containsUrl(entry.getKey(), entry.getValue(), false)) {
                        log.info("[AnalyticsService] We found a url in a FLObject key %s, value: %s", k, val);
                        if (addToAllowed) {
                            allowedKeys.add(k);
                        }
                        return true;
                    }
                }
            } else {
                String text = val.toString();
                if (AndroidUtil.URL_PATTERN.matcher(text).matches() || AndroidUtil.URL_PATTERN.matcher(decodeOrSelf(text)).matches()) {
                    log.info("[AnalyticsService] We found a url in key %s, value: %s", k, val);
                    if (addToAllowed) {
                        allowedKeys.add(k);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * URLDecoder rejects malformed escapes such as a trailing "%" with IllegalArgumentException;
     * the text is then matched unchanged.
     */
    private static String decodeOrSelf(String text) {
        try {
            return URLDecoder.decode(text);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * The count is reset only when dispatchPending reports success; with no tracker nothing is
     * attempted.
     */
    public static boolean flushAccumulated() {
        if (tracker == null) {
            return false;
        } else if (tracker.dispatchPending()) {
            accumulatedEvents = 0;
            return true;
        } else {
            return false;
        }
    }
}
