/*
 * Decides which feature hints to show and when. indexHints filters the configuration's hints by
 * preference, device, language, locale and usage conditions, then files each enabled hint under
 * the keys it attaches to. showHint looks up the hints for a displayed view's key and posts a
 * HintShowTask, which asks canShow about each one in turn and passes the first that qualifies to
 * displayHint. displayHint lets only one hint be pending at a time and runs a HintDisplayTask on
 * the main thread; onHintFinished clears pending and, for a shown hint, updates the count and time
 * that canShow limits.
 */
package flipboard.service;

import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.tracking.UsageEvent;
import flipboard.tracking.UsageTracker;
import flipboard.model.Article;
import flipboard.model.Badge;
import flipboard.model.Presentation;
import flipboard.model.Transform;
import flipboard.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hint system for showing new feature hints
 */
public final class HintManager {
    public static final Logger2 log = Logger2.getLogger("hint");

    /**
     * Assigned by each constructor call, so it refers to the most recently created manager.
     */
    public static HintManager instance;

    public HintManager() {
        instance = this;
    }

    /** configuration for when hints can be shown */
    Transform hintConfig;
    /** map to locate hints to be displayed when view with that key is displayed */
    private Map hintsByKey;

    /** number of hints shown so far */
    int shownCount;
    /** time last hint was shown (millis) */
    long lastShownTime;

    /** indicates that a popup is visible (need to prevent overlapping popups) */
    volatile boolean pending;

    /**
     * Indexes the enabled hints of the configuration by the keys they attach to,
     * the caption text and the "slides" property.
     */
    final void indexHints(Transform transform) {
        // Each key maps to a list of the enabled hints attached to it, in configuration order; a
        // hint filed under several keys appears in each of their lists.
        Map map = new HashMap();
        for (Presentation presentation : (List<Presentation>) transform.points) {
            boolean enabled;
            // The enable_all_hints preference skips every filter below, so each hint is enabled
            // whatever its isAutoPlay value.
            if (FlipboardService.instance.prefs.getBoolean("enable_all_hints", false)) {
                enabled = true;
            } else {
                // Otherwise a hint starts enabled only when isAutoPlay is set, and each check
                // below can only switch it off.
                enabled = presentation.isAutoPlay;
                // Any maxWidth above 1 disables the hint and a negative value skips the check; for
                // example 2 disables it, while 0 or 1 keeps it.
                if (enabled && presentation.maxWidth >= 0 && 1 < presentation.maxWidth) {
                    enabled = false;
                }
                // Both tests together hold only for a maxHeight of exactly 0, which disables the
                // hint; positive and negative values pass.
                if (enabled && presentation.maxHeight >= 0 && presentation.maxHeight <= 0) {
                    enabled = false;
                }
                // When an items list is present, the hint stays enabled only if that list contains
                // the string "aphone".
                if (enabled && presentation.items != null && !presentation.items.contains(String.valueOf("aphone"))) {
                    enabled = false;
                }
                // relatedItems is matched against the language tag built from the default locale;
                // only when it is absent or matches is comments checked against the full locale
                // string, such as "en_US" from Locale.toString.
                if (enabled && presentation.relatedItems != null || presentation.comments != null) {
                    Locale locale = Locale.getDefault();
                    String language = locale.getLanguage();
                    String localeName = locale.toString();
                    String languageCode = FlipboardService.localeLanguageTag(language, localeName);
                    if (presentation.relatedItems != null && !presentation.relatedItems.contains(String.valueOf(languageCode))) {
                        enabled = false;
                    } else if (presentation.comments != null && !presentation.comments.contains(String.valueOf(localeName))) {
                        enabled = false;
                    }
                }
                // images holds usage conditions, and the hint is kept only when evaluateConditions
                // finds one that passes.
                if (enabled && presentation.images != null && !evaluateConditions(presentation.images)) {
                    enabled = false;
                }
            }
            if (!enabled) {
                // Clearing isAutoPlay on the shared Presentation means a later reindex without
                // enable_all_hints starts this hint disabled, even if the condition that disabled
                // it no longer holds.
                presentation.isAutoPlay = false;
                continue;
            }
            // captionText and each non-null entry of slides are the keys the hint is filed under.
            if (presentation.captionText != null) {
                String key = presentation.captionText.toString();
                List list = (List)map.get(key);
                if (list == null) {
                    list = new ArrayList();
                    map.put(key, list);
                }
                list.add(presentation);
            }

            if (presentation.slides != null) {
                for (Iterator iterator = presentation.slides.iterator(); iterator.hasNext();) {
                    String s = (String)iterator.next();
                    if (s != null) {
                        String key = s.toString();
                        List list = (List)map.get(key);
                        if (list == null) {
                            list = new ArrayList();
                            map.put(key, list);
                        }
                        list.add(presentation);
                    }
                }
            }
        }

        hintsByKey = map;
        // The configuration is kept so reindex can rebuild the index after preferences or
        // conditions change.
        hintConfig = transform;
    }

    /** Indexes all hints again from the current configuration. */
    public final void reindex() {
        // Does nothing until indexHints has run at least once.
        if (hintConfig != null)
            indexHints(hintConfig);
    }

    /**
     * Send path/panel to HintManager so that associated hint can be displayed if found.
     * Hints must be marked isAutoPlay=true and their condition list must be satisfied.
     *
     * @param view  view the hint attaches to
     * @param key   key of the displayed view
     */
    public final void showHint(View view, String key) {
        // Nothing is shown when the show_hints preference is off, the view is null or not VISIBLE,
        // or no index exists yet; the choice among the key's hints happens later, in HintShowTask
        // on the main handler.
        if (FlipboardService.instance.prefs.getBoolean("show_hints", true) && view != null && view.getVisibility() == View.VISIBLE && hintsByKey != null) {
            List list = (List)hintsByKey.get(key);
            if (list != null)
                FlipboardService.instance.postToMainHandler(new HintShowTask(this, list, key, view));
        }
    }

    /**
     * Check overall call conditions for time interval between and the number of total hints
     */
    final boolean canShow(Presentation presentation) {
        // A hint whose thumbnails conditions fail is refused before any global limit is checked; a
        // null list passes.
        if (!evaluateConditions(presentation.thumbnails))
            return false;

        // Without a configuration, or for a hint with isMuted set, the global count and interval
        // limits do not apply.
        if (hintConfig == null || presentation.isMuted)
            return true;

        //check global hint limit
        if (hintConfig.scaleX > 0 && shownCount > hintConfig.scaleX) {
            // scaleX of 0 or less turns the count limit off; otherwise shownCount must exceed it,
            // so with scaleX 3 a hint may still show at shownCount 3 and the fifth is the first
            // refused.
            return false;
        }
        //check time interval
        else if (lastShownTime > 0 && ((System.currentTimeMillis() - lastShownTime) / 1000) <= hintConfig.scaleY) {
            // scaleY is the minimum gap in seconds, with elapsed time truncated to whole seconds;
            // with scaleY 60 and a hint 60.9 s ago, 60 <= 60 refuses it unless
            // ignore_hint_time_freq_cap is set. lastShownTime 0 means nothing shown yet, so no gap
            // applies.
            if (FlipboardService.instance.prefs.getBoolean("ignore_hint_time_freq_cap", false)) {
                return true;
            }

            return false;
        }
        return true;
    }

    /**
     * Perform necessary thread synchronization and display hint by running a HintDisplayTask
     */
    final void displayHint(View view, Presentation presentation) {
        // The unlocked read of the volatile pending skips the lock while a hint is already up, and
        // the second check inside the lock lets only one caller switch it to true.
        boolean flag = false;
        if (!pending)
            synchronized (this) {
                if (!pending) {
                    pending = true;
                    flag = true;
                }
            }
        // Only the caller that set pending starts a display; other callers drop their hint rather
        // than queue it, and pending stays true until onHintFinished.
        if (flag)
            FlipboardService.instance.runOnMainThread(new HintDisplayTask(this, view, presentation));
    }

    /**
     * Evaluate a list of conditions for hint visibility.
     */
    private boolean evaluateConditions(List list) {
        // A null list means no conditions and passes. Otherwise the list is an OR: the first
        // passing condition returns true, while an empty list or one where none passes returns
        // false.
        if (list == null)
            return true;
        Iterator iterator = list.iterator();
        Badge badge;
        do {
            if (!iterator.hasNext())
                break;
            badge = (Badge)iterator.next();
            // A condition needs a key in label, a value type in iconUrl and an operator in color;
            // one missing any of these is logged and skipped, neither passing nor failing the
            // list.
            if (badge.iconUrl != null && badge.label != null && badge.color != null) {
                String key = badge.label;
                String type = badge.iconUrl;

                FlipboardService service = FlipboardService.instance;
                FlipboardApplication app = FlipboardApplication.instance;
                // rvalue stays 0 for a type other than count or timeInterval, so the comparison
                // then runs against 0.
                float rvalue = 0f;

                if (key != null && type != null) {
                    //--------- get condition value ---------------

                    if (type.equals("count")) {
                        // Known count keys read app or session state, mostly as 0 or 1 flags; any
                        // other key is the number of times that usage event was recorded.
                        if (key.equals("currentVersionLaunches"))
                            rvalue = FlipboardApplication.getCurrentVersionLaunchCount();
                        else if (key.equals("hasFlipboardAccount")) {
                            // 1 unless lacksFlipboardAccount reports true for the session.
                            rvalue = service.getSession().lacksFlipboardAccount() ? 0 : 1;
                        }
                        else if (key.equals("numberOfTiles"))
                            rvalue = service.getSession().getVisibleSections().size();
                        else if (key.equals("canCompose")) {
                            // 1 as soon as any session account's service config has isLiked set,
                            // otherwise 0.
                            rvalue = 0;
                            for (Iterator accountsIt = FlipboardService.instance.getSession().accounts.values().iterator(); accountsIt.hasNext();) {
                                Account account = (Account) accountsIt.next();

                                String au = String.valueOf(account.getAccountKey());
                                Article shareInfo = service.getServiceConfig(au);
                                if (shareInfo.isLiked) {
                                    rvalue = 1;
                                    break;
                                }
                            }
                        }
                        else if (key.equals("currentSectionIsPrivate")) {
                            rvalue = 0;

                            Section section = service.getCurrentActivitySection();
                            if (section != null && section.isPrivate())
                                rvalue = 1;
                        }
                        else if (key.equals("currentSectionIsPartner")) {
                            rvalue = 0;

                            Section section = service.getCurrentActivitySection();
                            if (section != null && section.getMetaTitle() != null)
                                rvalue = 1;
                        }
                        else if (key.startsWith("currentSection=")) {
                            rvalue = 0;

                            // 15 is the length of "currentSection=", so "currentSection=abc"
                            // compares the current section's id with "abc" for equality.
                            String activeId = key.substring(15);

                            Section section = service.getCurrentActivitySection();
                            if (section != null && section.getActiveId().equals(activeId.toString()))
                                rvalue = 1;
                        }
                        else if (key.startsWith("currentSectionHasPrefix:")) {
                            rvalue = 0;

                            // 24 is the length of "currentSectionHasPrefix:", so the rest of the
                            // key is a prefix the current section's id must start with.
                            String activeId = key.substring(24);

                            Section section = service.getCurrentActivitySection();
                            if (section != null && section.getActiveId().startsWith(activeId.toString()))
                                rvalue = 1;
                        }
                        else if (key.equals("appHasBeenUpdated")) {
                            rvalue = 0;
                            if (FlipboardApplication.getLaunchCount() != FlipboardApplication.getCurrentVersionLaunchCount())
                                rvalue = 1;
                        }
                        else if (key.equals("isPopoverShown")) {
                            rvalue = 0;
                            if (service.isFrozenState())
                                rvalue = 1;
                        }
                        else if (key.equals("uuid")) {
                            // A uid that is not a decimal int makes Integer.parseInt throw
                            // NumberFormatException, which propagates out of the whole evaluation.
                            rvalue = Integer.parseInt(FlipboardService.instance.getSession().uid);
                        }
                        else if (key.equals("uiid")) {
                            rvalue = service.getShortId();
                        }
                        else if (key.equals("appVariantIsChina")) {
                            rvalue = 0;
                            if (FlipboardService.isChinaRelease)
                                rvalue = 1;
                        }
                        else {
                            // get event count
                            rvalue = UsageTracker.instance.getCount(key.toString());
                        }
                    }
                    else if (type.equals("timeInterval")) {
                        if (key.equals("timeSinceFirstLaunch")) {
                            // Whole seconds since first launch, since the long division truncates
                            // before the result widens to float; other keys give an event's age in
                            // seconds.
                            rvalue = (System.currentTimeMillis() - FlipboardApplication.getFirstLaunchTime()) / 1000;
                        }
                        else {
                            // get event age
                            rvalue = UsageTracker.instance.getAgeSeconds(key.toString());
                        }
                    }

                }

                //--------- evaluate ---------------

                boolean ret = false;
                // opacity holds the threshold and color the operator; for example label
                // numberOfTiles, iconUrl count, color >= and opacity 3 pass once three sections
                // are visible.
                float value = badge.opacity;
               
                if (badge.color.equals("<")){
                    ret = rvalue < value;
                }
                else if (badge.color.equals(">")){
                    ret = rvalue > value;
                }
                else if (badge.color.equals("<=")){
                    ret = rvalue <= value;
                }
                else if (badge.color.equals(">=")){
                    ret = rvalue >= value;
                }
                else if (badge.color.equals("==") || badge.color.equals("=")){
                    // Both == and = mean exact float equality; an unknown operator leaves ret
                    // false, so that condition fails.
                    ret = rvalue == value;
                }
                else if (badge.color.equals("!=")){
                    ret = rvalue != value;
                }
                if (ret) {
                    // A passing condition must also satisfy its nested rules, themselves an OR
                    // list where null passes, so nesting means this condition AND any one nested
                    // rule.
                    ret = evaluateConditions(badge.rules);
                }
                // A failing condition falls through to try the next one in the list.
                if (ret)
                    return ret;
            } else {
                log.info("bad EVAL: %s", badge);
            }
        } while (true);
        // Reached once the list runs out without a passing condition.
        return false;
    }

    /** Called when a hint is finished; releases the /pending/ flag and counts the hint if it was shown. */
    public final void onHintFinished(Presentation presentation, boolean flag) {
        synchronized (this) {
            // pending is cleared whether or not the hint was shown, so a later showHint can
            // display again.
            pending = false;
        }
        if (flag) {
            // Only shown hints count toward the scaleX limit, restart the scaleY interval in
            // canShow and are logged as usage events.
            shownCount = shownCount + 1;
            lastShownTime = System.currentTimeMillis();
            UsageEvent.logHint(presentation);
        }
    }
}
