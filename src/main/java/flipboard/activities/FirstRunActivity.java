/*
 * Runs the first-launch flow: shows a flippable grid of categories, lets the user toggle them, and
 * then turns the choices into the user's sections and starts a feed update. onCreate builds the
 * grid from a loaded config (or from state retained across a configuration change), onTileClicked
 * keeps selectedCategories and the buttons in step, and doneSelecting shows a progress dialog and
 * hands off to a refresh runnable, polling until the app config exists. buildSections adds
 * selected, config-listed and device-specific sections in a fixed order and registers
 * selectionState on the cover section plus the first two added sections. selectedCategories,
 * categoryConfig and selectionState are carried across recreation through onRetainCustomState.
 */
package flipboard.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.gui.dialog.MessageDialog;
import flipboard.gui.firstrun.FirstRunFlipView;
import flipboard.gui.firstrun.SelectCategoriesGrid;
import flipboard.tracking.AnalyticsService;
import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.UsageEvent;
import flipboard.model.Category;
import flipboard.model.Pairs;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.FeedUpdateTask;
import flipboard.service.User;
import flipboard.util.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FirstRunActivity extends FlipboardActivity {
    /**
     * Id passed to removeDialog on every failure path of doneSelecting; onCreateDialog ignores the
     * id and returns the same loading dialog for any id.
     */
    public static int progressDialogId = 1025;

    private UsageEvent usageTracker;
    /**
     * Categories currently toggled on; when empty, the grid buttons are disabled.
     */
    Set selectedCategories;
    /**
     * first holds the selectable categories shown in the grid; second holds categories that become
     * real sections when the service lacks their remoteid, or placeholders when it has it.
     */
    Pairs categoryConfig;
    private FirstRunFlipView categoryGrid;
    /**
     * Replaced on each doneSelecting call; buildSections sets its expectedCount to the number of
     * sections it observes.
     */
    FirstRunUpdateObserver selectionState;
    /**
     * Sections in the order buildSections added them; the first two are observed and the whole
     * list becomes the cover sections.
     */
    List selectedItems = new ArrayList<>();

    /**
     * Adds the chosen categories and device specific categories as sections of the user
     * and starts updating them.
     */
    static void buildSections(FirstRunActivity activity) {
        int index = 0;
        User user = activity.service.getUser();
        // Logs how many categories were chosen before any section is built.
        UsageEvent.logEventValue("CategorySelector Done", "numSelections", Integer.valueOf(activity.selectedCategories.size()));
        ArrayList addedSections = new ArrayList<>();
        // May be null when the app config has no vendor sections; addMatchingCategories then does
        // nothing.
        List deviceCategories = activity.getDeviceCategories();
        // addMatchingCategories removes each device category it handles, so the "first", "middle"
        // and final passes never add the same entry twice.
        addMatchingCategories(user, addedSections, deviceCategories, "first");
        int addedCount = 0;
        for (Category category : (List<Category>) activity.categoryConfig.first) {
            if (activity.selectedCategories.contains(category)) {
                Section section = user.addSection(new Section(category, activity.getCategoryTitle(category.title)), true);
                activity.selectedItems.add(section);
                addedCount++;
                // Fires once, right after the second selected category: with A, B, C selected, the
                // order is A, B, placeholders, "middle" device categories, then C.
                if (addedCount == 2) {
                    activity.addSubscribedItems(user, activity.categoryConfig.second);
                    addMatchingCategories(user, addedSections, deviceCategories, "middle");
                }
            }
        }
        for (Category category : (List<Category>) activity.categoryConfig.second) {
            if (!activity.service.hasService(category.remoteid)) {
                Section section = user.addSection(new Section(category, activity.getCategoryTitle(category.title)), false);
                if (!activity.selectedItems.contains(section)) {
                    activity.selectedItems.add(section);
                    // The count continues from the first loop, so with one selected category the
                    // first section added here reaches 2 and triggers the placeholders; if 2 was
                    // already passed, the pre-increment skips it.
                    if (++addedCount == 2) {
                        activity.addSubscribedItems(user, activity.categoryConfig.second);
                    }
                }
            }
        }
        // A null group adds every device category still left, whatever its position.
        addMatchingCategories(user, addedSections, deviceCategories, null);
        for (Section section : (List<Section>) activity.selectedItems) {
            section.setNewlyAdded(true);
        }
        FeedUpdateTask updateRequest = activity.service.getUpdateManager().createUpdateTask(user);
        user.getCoverSection().addObserver(activity.selectionState);
        updateRequest.addSection(user.getCoverSection(), null);
        // The cover section counts as the first expected update.
        activity.selectionState.expectedCount = 1;
        // the first two sections are observed so the progress can follow them
        for (; index < 2 && index < activity.selectedItems.size(); index++) {
            Section section = (Section) activity.selectedItems.get(index);
            updateRequest.addSection(section, null);
            section.addObserver(activity.selectionState);
            activity.selectionState.expectedCount++;
        }
        // Pending user state is flushed before the update task starts.
        user.flushPendingState();
        updateRequest.setCoverSections(activity.selectedItems);
        updateRequest.setCallback(new FirstRunObserver(activity));
        updateRequest.start();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        checksFirstLaunch = false;
        // Proceeds only while the do_first_launch preference is true; otherwise the activity
        // closes at once.
        if (!prefs.getBoolean("do_first_launch", false)) {
            finish();
            return;
        }

        // On recreation the retained selection, config and observer are reused, so the config is
        // not loaded again and a running update keeps its observer.
        FirstRunRequest savedState = (FirstRunRequest) getRetainedCustomState();
        if (savedState != null) {
            selectedCategories = savedState.pendingItems;
            categoryConfig = savedState.request;
            selectionState = savedState.observer;
        } else {
            try {
                categoryConfig = FlipboardService.instance.loadFirstLaunchSections();
            } catch (IOException e) {
                Logger2.log.b("Exception loading first launch config, can't create a new flipboard now");
                finish();
                return;
            }
            selectedCategories = new HashSet();
            for (Category item : (List<Category>) categoryConfig.first) {
                if (item.preselected) {
                    selectedCategories.add(item);
                }
            }
            // Only a fresh start switches to an empty session; a restored activity keeps its
            // session.
            service.switchToEmptySession();
        }
        categoryGrid = new FirstRunFlipView(this);
        categoryGrid.addCategoryPages(categoryConfig, selectedCategories);
        if (savedInstanceState != null) {
            // Restores the page saved by onSaveInstanceState.
            int currentPage = savedInstanceState.getInt("flip_position");
            categoryGrid.setCurrentIndex(currentPage);
        }
        setContentView(categoryGrid);
        categoryGrid.setButtonsEnabled(selectedCategories.size() > 0);
        AnalyticsService.handleReferrer(this, getIntent());
    }

    protected void onResume() {
        // A new navigation event is made on every resume; onPause sets its duration from the
        // event's time and enqueues it.
        usageTracker = new UsageEvent("navigation");
        usageTracker.put("type", "firstRun");
        super.onResume();
        scheduleRetry();
    }

    protected void onPause() {
        if (usageTracker != null) {
            usageTracker.durationMs = System.currentTimeMillis() - usageTracker.time;
            usageTracker.enqueue();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the grid page is saved; the selections travel through onRetainCustomState instead.
        outState.putInt("flip_position", categoryGrid.getCurrentPage());
    }

    @Override
    public final Object onRetainCustomState() {
        return new FirstRunRequest(this, selectedCategories, categoryConfig, selectionState);
    }

    @Override
    protected final boolean needsConfigLoad() {
        return false;
    }

    public void onGetStartedClicked(View button) {
        // Moves the grid to its next page.
        categoryGrid.flipNext();
    }

    public void onSignInClicked(View button) {
        UsageEvent.logEvent("FirstRun SignIn", null);
        Intent i = new Intent(this, LoginActivity.class);
        // Request code 1; onActivityResult finishes this activity when the result code is 57,
        // whatever the request code.
        startActivityForResult(i, 1);
    }

    public void doneSelecting(View done) {
        selectionState = new FirstRunUpdateObserver(this);
        // The dialog is posted to the main thread first; each branch that cannot continue removes
        // it again.
        service.runOnMainThread(new ShowFirstRunDialogRunnable(this));
        if (!HttpNetworkClient.instance.isAvailable()) {
            IconToast.showWarning(this, getString(R.string.no_network));
            removeDialog(progressDialogId);
        } else {
            assert selectedCategories.size() > 0;
            // Repeats the assert as a runtime check, since assertions may be disabled.
            if (selectedCategories.size() <= 0) {
                removeDialog(progressDialogId);
            } else if (service.hasAppConfig() || !service.isHeadless()) {
                FirstRunRefreshRunnable refreshRunnable = new FirstRunRefreshRunnable(this);
                if (!service.hasAppConfig()) {
                    // poll until the app config is available
                    service.timer.schedule(new LoginPollTask(this, refreshRunnable), 500, 500);
                } else {
                    service.postToMainHandler(refreshRunnable);
                }
            } else {
                // Headless with no app config: the dialog is dropped and a notice is shown
                // instead.
                removeDialog(progressDialogId);
                reloadFirstRun();
            }
        }
    }

    public void onTileClicked(View v) {
        Category item = (Category) v.getTag();
        boolean nowSelected;
        // remove returns true when the category was selected, so one call both tests and
        // deselects.
        if (selectedCategories.remove(item)) {
            nowSelected = false;
        } else {
            selectedCategories.add(item);
            nowSelected = true;
        }
        categoryGrid.setButtonsEnabled(selectedCategories.size() > 0);

        // toggle cell state
        SelectCategoriesGrid.applyCellState(this, v, (TextView) v.findViewById(R.id.category_title), item,
                nowSelected);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        MessageDialog loadingIndicator = new MessageDialog(this, R.string.loading);
        // Cancelling the loading dialog is handled by FirstRunCancelListener.
        loadingIndicator.setOnCancelListener(new FirstRunCancelListener(this));
        return loadingIndicator;
    }

    /**
     * Loads any device specific categories related to the app configuration
     */
    final List getDeviceCategories() {
        List deviceCategoryItems = new ArrayList();
        try {
            Map<String, List> offlineSections = FlipboardService.instance.getAppConfig().vendorSections;
            // Null means no vendor sections at all; an empty list means none matched this device.
            if (offlineSections == null) {
                return null;
            }
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            // Keys are looked up from most specific to most generic, and the result keeps that
            // order, e.g. model, manufacturer, "release-" plus versionName, "release",
            // versionName, locale such as "en_US", "android-" plus SDK level, then "aphone".
            addCategoriesForKey(offlineSections, deviceCategoryItems, Build.MODEL);
            addCategoriesForKey(offlineSections, deviceCategoryItems, Build.MANUFACTURER);
            addCategoriesForKey(offlineSections, deviceCategoryItems, "release-" + packageInfo.versionName);
            addCategoriesForKey(offlineSections, deviceCategoryItems, "release");
            addCategoriesForKey(offlineSections, deviceCategoryItems, packageInfo.versionName);
            addCategoriesForKey(offlineSections, deviceCategoryItems, Locale.getDefault().toString());
            addCategoriesForKey(offlineSections, deviceCategoryItems, "android-" + android.os.Build.VERSION.SDK_INT);
            addCategoriesForKey(offlineSections, deviceCategoryItems, "aphone");
        } catch (Throwable t) {
            // Any failure is logged and the categories gathered so far are still returned.
            Logger2.log.a(t);
        }

        return deviceCategoryItems;
    }

    /**
     * Loads categories matching <code>key</code> from the map in <code>offlineSections</code>
     * and adds them to <code>targetList</code>
     */
    private static void addCategoriesForKey(Map offlineSections, List targetList, String key) {
        // String.valueOf turns a null key into the lookup key "null" rather than failing.
        List categories = (List) offlineSections.get(String.valueOf(key));
        if (categories != null) {
            for (Category category: (List<Category>) categories) {
                targetList.add(category);
            }
        }
    }

    final void reloadFirstRun() {
        // Shows the notice dialog on the main thread.
        service.runOnMainThread(new ShowNoticeDialogRunnable(this));
    }

    private void addSubscribedItems(User user, List subscribedItems) {
        for (Category item : (List<Category>) subscribedItems) {
            // Only categories the service already has become placeholder sections, built from
            // their remoteid and title.
            if (service.hasService(item.remoteid)) {
                Section section = new Section(item.remoteid, item.title, item.remoteid, null, false);
                section.setPlaceholder(true);
                user.addSection(section, false);
            }
        }
    }

    static void addMatchingCategories(User user, List addedSections, List pendingCategories, String categoryGroup) {
        // Null or empty input adds nothing.
        if (pendingCategories == null || pendingCategories.size() <= 0) {
            return;
        }
        for (int i = 0; i < pendingCategories.size(); i++) {
            Category candidate = (Category) pendingCategories.get(i);
            if (categoryGroup != null) {
                // if no group is specified, add the category, otherwise only if groups match
                if (candidate.position == null || !candidate.position.equals(categoryGroup)) {
                    continue;
                }
            }
            Section section = new Section(candidate.remoteid, candidate.title, candidate.remoteid, null, false);
            // Duplicates are detected with the list's contains, so a section equal to one already
            // added is skipped.
            if (!addedSections.contains(section)) {
                addedSections.add(user.addSection(section, false));
            }
            // The entry is removed even when it was a duplicate, and i is stepped back so the next
            // entry is not skipped: with [X "first", Y "middle"] and group "first", X is taken, i
            // returns to 0 and Y is skipped.
            pendingCategories.remove(i);
            i--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 57) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true without starting a search swallows the search key.
        return true;
    }

    public final String getCategoryTitle(String categoryName) {
        if (categoryName != null) {
            // "Tech News" becomes "category_title_tech_news"; a resId of 0 means no such string,
            // so the raw name (or null) is returned.
            String categoryTitle = "category_title_" + categoryName.toLowerCase().replace(" ", "_");
            int resId = getResources().getIdentifier(categoryTitle, "string", getPackageName());
            if (resId != 0) {
                try {
                    return getResources().getString(resId);
                } catch (Resources.NotFoundException nfe) {
                }
            }
        }
        return categoryName;
    }
}
