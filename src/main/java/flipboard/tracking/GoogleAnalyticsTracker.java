/*
 * Implements AnalyticsService on top of class j from the Google Analytics package, fetched through
 * j.a() in every method. setup reads the app's version name and code, passes them and the context
 * to j, builds the key and value filter sets, and sets custom variables 1 to 3. dispatch sets
 * variables 5 and 4, turns up to two untracked data entries into key:value strings and passes them
 * with the page and duration. dispatchPending and isCustomVarSet return j's results, and shutdown
 * ends with flushAccumulated.
 */
package flipboard.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.apps.analytics.j;

import flipboard.json.AccountMap;
import flipboard.service.FlipboardService;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class GoogleAnalyticsTracker extends AnalyticsService {
    /**
     * Keys dispatch never turns into a key:value string even when shouldTrack rejects them.
     */
    private static final String[] knownKeyNames = {"OS", "OSVersion", "deviceModel", "deviceVersion", "variant", "currentViewIndex", "beginSessionFavoritesCount", "appVersion", "numSelections", "name", "tap", "sectionType", "pageCount", "itemFlipCount", "flipCount", "maxSectionDepth", "source", "system", "selectionPath", "thread", "totalDuration", "totalFlipCount", "screen", "totalItemsViewed", "screensize", "screensize-aspectratio", "websize", "websize-aspectratio", "viewport", "viewport-aspectratio", "sectionTitle", "itemReceivedCount"};
    /**
     * An id entry with one of these values is likewise skipped by dispatch.
     */
    private static final String[] excludedValues = {"Ads Unsupported"};
    private Set knownKeySet;
    private Set excludedValueSet;

    @Override
    public final void setup(Context context) {
        String version = "";
        String build = "0";
        try {
            // If the package lookup fails, version stays empty and build stays "0".
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            build = Integer.toString(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            log.infoException(e);
        }
        j gaTracker = j.a();
        gaTracker.a(version, build);
        gaTracker.e();
        gaTracker.f();
        gaTracker.a("UA-XXXXXXXX-X", context);
        this.knownKeySet = new HashSet();
        for (String key : knownKeyNames) {
            this.knownKeySet.add(key);
        }
        this.excludedValueSet = new HashSet();
        for (String value : excludedValues) {
            this.excludedValueSet.add(value);
        }
        // Variable 1 holds "china" on the China release and null otherwise.
        gaTracker.a(1, "variant", FlipboardService.isChinaRelease ? "china" : null);
        gaTracker.a(2, "deviceModelVersion", Build.MANUFACTURER + ':' + Build.MODEL);
        gaTracker.a(3, "productVersion", FlipboardService.instance.getShortVersionName());
    }

    @Override
    public final void shutdown() {
        j.a().d();
        // flushAccumulated goes through dispatchPending and resets the count only if it returns
        // true.
        flushAccumulated();
    }

    @Override
    public final void dispatch(String page, AccountMap data, int duration) {
        j tracker = j.a();
        String firstCustomVarString = null;
        String secondCustomVarString = null;

        // The page name is set as custom variable 5 before the entries are scanned.
        tracker.a(5, "interactionType", page);
        int vp = 0;
        // Only entries shouldTrack rejects, that are not known keys and not an excluded id, become
        // strings, the first two in iteration order; e.g. {id: "Ads Unsupported", foo: 3, bar:
        // "x"} with foo and bar not allowed gives "foo:3" and "bar:x".
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (!shouldTrack(entry.getKey(), entry.getValue())) {
                if (entry.getKey().equals("id") && entry.getValue() != null && this.excludedValueSet.contains(entry.getValue().toString())) {
                    continue;
                } else if (this.knownKeySet != null ? this.knownKeySet.contains(entry.getKey()) : false) {
                    continue;
                }
                if (vp == 0) {
                    firstCustomVarString = entry.getKey() + ":" + entry.getValue().toString();
                } else if (vp == 1) {
                    secondCustomVarString = entry.getKey() + ":" + entry.getValue().toString();
                    break;
                }
                vp++;
            }
        }
        // Empty when the service instance or its default config is missing.
        tracker.a(4, "cgEdition", (FlipboardService.instance == null || FlipboardService.instance.defaultServiceConfig == null) ? "" : FlipboardService.instance.defaultServiceConfig.text);
        j hitTracker = j.a();
        // Only the first string is defaulted to empty; the second stays null when fewer than two
        // entries qualified.
        if (firstCustomVarString == null) {
            firstCustomVarString = "";
        }
        hitTracker.a(page, firstCustomVarString, secondCustomVarString, duration);
        j.a().a(page);
    }

    @Override
    public final boolean dispatchPending() {
        boolean dispatched = j.a().b();
        return dispatched;
    }

    @Override
    public final boolean isCustomVarSet(String referrer) {
        return j.a().b(referrer);
    }
}
