/*
 * Shows the app's settings screen as a sectioned list whose rows come from shared preferences,
 * logged-in services and, when the service's flipsterEnabled flag is set, developer toggles and
 * logger switches. onCreate opens the "flipboard_settings" preferences, snapshots the text
 * override mode and calls buildSections, whose sections back a SettingsAdapter; each list click
 * goes to the tapped row's performAction. While resumed, the activity listens for preference
 * changes and applies fullscreen, orientation, hint, notification and logger effects at once.
 * Numbered dialogs are built in onCreateDialog from the DIALOG_ constants, each preselecting the
 * stored value. On pause, a changed locale, text override mode, ad or debug setting exits the
 * whole app.
 */
package flipboard.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.tracking.HttpNetworkClient;
import flipboard.model.Article;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.HintManager;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implements both listener interfaces itself, so this one instance receives preference changes and
 * list clicks.
 */
public class SettingsActivity extends FlipboardActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        AdapterView.OnItemClickListener {
    /**
     * Base API host used when no "server_baseurl" preference is stored; the choice is fixed at
     * class load from the release flag.
     */
    public static final String DEFAULT_BASE_URL = FlipboardService.isChinaRelease ?
            "https://cn.api.example" : "https://prod.api.example";
    /**
     * True for every non-China build; it is the default for the "enable_ads" toggle in the debug
     * section.
     */
    public static final boolean isProductionBuild = !FlipboardService.isChinaRelease;

    /**
     * Set when the "enable_ads" preference changes while this screen is listening; onPause then
     * exits the app.
     */
    boolean adsSettingChanged;
    /**
     * Read in onPause, where being true exits the app like the other restart flags.
     */
    boolean debugSettingChanged;
    /**
     * Replaced by a new list on each buildSections call, so rows never accumulate across rebuilds.
     */
    ArrayList<SettingsSection> sections;
    SharedPreferences prefs;
    /**
     * Lines up by index with volumeFlipDelays, so the dialog's checked position and the stored
     * delay convert through indexOf.
     */
    String[] volumeFlipDelayLabels;
    /**
     * Four labels that line up by index with fontSizes.
     */
    String[] fontSizeLabels;
    /**
     * Eight modes whose position is the int stored under "text_override_mode".
     */
    private String[] textOverrideModeLabels;
    /**
     * Position 0 or 1 is the int stored under "analytics_tracker".
     */
    String[] analyticsTrackerLabels;
    /**
     * Read in onPause; true exits the app.
     */
    boolean localeChanged;
    /**
     * Refreshed in each onResume: true unless "flip_orientation" holds 1, so the default 0 gives
     * true.
     */
    private boolean flipOrientationEnabled;
    SettingsAdapter adapter;
    /**
     * Stored values for "volume_flip_delay"; only these three are found by indexOf, and any other
     * stored value maps to -1.
     */
    final int[] volumeFlipDelays = {100, 500, 1500};
    /**
     * Stored values for "font_size"; the default 100 sits at index 1, so the font dialog
     * preselects the second label.
     */
    final int[] fontSizes = {80, 100, 125, 150};
    /**
     * Snapshot of fontSizeIndex taken each time the sections are built.
     */
    int initialFontSizeIndex;
    /**
     * Snapshot taken once in onCreate and compared in onPause to decide whether the app must exit.
     */
    int initialTextOverrideMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class setup may already have ended the activity; returning here skips inflating
        // views and reading preferences for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_settings);

        FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
        actionBar.setHomeButton(true, true);

        FLLabelTextView title = (FLLabelTextView) findViewById(R.id.title);
        title.setText(getText(R.string.settings_title));

        ListView listView = (ListView) findViewById(R.id.list_view);

        // Must be assigned before buildSections, which reads it through fontSizeIndex, and before
        // onResume registers the listener on it.
        prefs = getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        // Taken once per creation, so a mode changed and then changed back before pausing counts
        // as unchanged.
        initialTextOverrideMode = textOverrideMode();

        // Sections must exist before the adapter is created and attached to the list.
        buildSections();
        adapter = new SettingsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Adds sections in on-screen order: general, display, services when any qualify, then debug
     * and logging when enabled; item order inside each section is also display order.
     */
    private void buildSections() {
        sections = new ArrayList<SettingsSection>();
        volumeFlipDelayLabels = new String[]{
                getString(R.string.settings_volume_flip_delay_short),
                getString(R.string.settings_volume_flip_delay_medium),
                getString(R.string.settings_volume_flip_delay_long)
        };
        fontSizeLabels = new String[]{
                getString(R.string.settings_font_size_extra_small),
                getString(R.string.settings_font_size_small),
                getString(R.string.settings_font_size_medium),
                getString(R.string.settings_font_size_large)
        };
        textOverrideModeLabels = new String[] {
                "off",
                "short text",
                "long text",
                "long german word",
                "hyphenated words",
                "newlines",
                "weird",
                "spacing"
        };
        analyticsTrackerLabels = new String[] {
                "Google Analytics",
                "Off - no logging"
        };

        // General section with the version row and the link row, present in every build.
        SettingsSection generalSection = new SettingsSection(this, getString(R.string.settings_general_header));
        sections.add(generalSection);
        SettingsVersionItem versionInfo = new SettingsVersionItem(this, getString(R.string.settings_version_string));
        generalSection.items.add(versionInfo);
        SettingsLinkItem exactTarget = new SettingsLinkItem(this, getString(R.string.settings_spam));
        generalSection.items.add(exactTarget);

        // Display section; its row set differs between China and other releases.
        SettingsSection displaySection = new SettingsSection(this, getString(R.string.settings_display_section_header));
        sections.add(displaySection);
        SettingsReadLaterItem readmore = new SettingsReadLaterItem(this, getString(R.string.font_size));
        displaySection.items.add(readmore);
        // A plain SettingsItem toggles the boolean preference named by the fourth argument, with
        // the fifth argument as its default.
        SettingsItem updates = new SettingsItem(this, getString(R.string.settings_status_updates_label), null, "show_status_updates", true);
        displaySection.items.add(updates);
        SettingsItem hints = new SettingsItem(this, getString(R.string.settings_hints_label), null, "show_hints", true);
        displaySection.items.add(hints);
        SettingsMuteItem mute = new SettingsMuteItem(this, getString(R.string.settings_read_now_mode_setting_name));
        displaySection.items.add(mute);

        // Only non-China builds get the content-guide switch row.
        if (!FlipboardService.isChinaRelease) {
            SwitchContentGuideItem switchContentGuide = new SwitchContentGuideItem(this, getString(R.string.settings_switch_to_debug_server_setting_name));
            displaySection.items.add(switchContentGuide);
        }

        WidgetConfigItem widget = new WidgetConfigItem(this, getString(R.string.settings_widget_config));
        displaySection.items.add(widget);

        CacheConfigItem cacheConfig = new CacheConfigItem(this, getString(R.string.settings_storage_config));
        displaySection.items.add(cacheConfig);

        // China builds add the prefetch mode and sign-out rows right after the storage row.
        if (FlipboardService.isChinaRelease) {
            PrefetchModeItem prefetch = new PrefetchModeItem(this, getString(R.string.settings_prefetch_mode));
            displaySection.items.add(prefetch);

            SignOutItem signout = new SignOutItem(this, getString(R.string.sign_out));
            displaySection.items.add(signout);
        }

        // Captured here rather than in onCreate, so a rebuild after an activity result refreshes
        // it too.
        initialFontSizeIndex = fontSizeIndex();
        SettingsSelectItem fontSize = new SettingsSelectItem(this, getString(R.string.settings_font_size));
        displaySection.items.add(fontSize);

        SettingsItem fullscreen = new SettingsItem(this, getString(R.string.settings_fullscreen_flipmag_label), null, "fullscreen", false);
        displaySection.items.add(fullscreen);

        // Services section: only logged-in services with a matching settings class get a row, and
        // "flipboard" is excluded.
        List<Article> loggedinservices = service.getLoggedInServices();

        if (loggedinservices.size() > 0) {
            // Stays null until the first service with a settings class is found, so null after the
            // loop means none qualified.
            List<Article> withsettings = null;

            // only services that ship their own settings class get an entry
            for (Article service : loggedinservices) {
                // Capitalises the first letter of the source name; a source "foo" is probed as
                // class flipboard.settings.Foo.
                String clazz = StringUtil.format("flipboard.settings.%s%s",
                        service.sourceName.toString().substring(0, 1).toUpperCase(),
                        service.sourceName.substring(1));

                try {
                    // Loading succeeds only if the class exists; a missing class throws
                    // ClassNotFoundException, which is caught and ignored, leaving that service
                    // out.
                    Class.forName(clazz);
                    if (withsettings == null) {
                        withsettings = new ArrayList<Article>();
                    }
                    withsettings.add(service);
                } catch (ClassNotFoundException e) {
                }
            }
            if (withsettings != null && withsettings.size() > 0) {
                SettingsSection services = new SettingsSection(this, getString(R.string.settings_services_section_title));
                sections.add(services);

                for (Article service : withsettings) {
                    // The loop variable shadows the activity's service field, which is why the
                    // next line uses this.service for the session lookup.
                    if (!service.sourceName.equals("flipboard")) {
                        Account account = this.service.getSession().getAccountByService(service.sourceName.toString());
                        // Row title comes from the service, the subtitle from the matching
                        // account's screen name.
                        SettingsServiceItem item = new SettingsServiceItem(this, service.getDisplayTitle(), account.getScreenName(), service, account);
                        item.imageUrl = service.getDescription();

                        services.items.add(item);
                    }
                }
            }
        }

        // Debug and logging sections appear only when the service's flipsterEnabled flag is set.
        if (service.flipsterEnabled) {
            SettingsSection debugSection = new SettingsSection(this, getString(R.string.settings_debug_section_header));
            sections.add(debugSection);

            SettingsLogoutItem disable = new SettingsLogoutItem(this, "Disable Flipster");
            debugSection.items.add(disable);

            SettingsItem volumeFlip = new SettingsItem(this, getString(R.string.settings_volume_button_flip_label), null, "volume_button_flip", false);
            debugSection.items.add(volumeFlip);

            SettingsItem single = new SettingsItem(this, getString(R.string.settings_toc_pages_mode_setting_name), null, "limit_toc_pages", true);
            debugSection.items.add(single);

            SettingsItem grnotice = new SettingsItem(this, "Show Google reader alert", "Only if GR settings are unchanged", "show_google_reader_options_popup", true);
            debugSection.items.add(grnotice);

            SettingsItem httpProxy = new SettingsItem(this, "Use HTTP Proxy", null, "use_http_proxy", false);
            debugSection.items.add(httpProxy);

            SettingsProxyItem proxyHost = new SettingsProxyItem(this, "HTTP proxy host");
            debugSection.items.add(proxyHost);

            // Defaults to on in non-China builds; changing it sets adsSettingChanged through the
            // listener, which forces an exit on pause.
            SettingsItem adEnable = new SettingsItem(this, "Enable ads", null, "enable_ads", isProductionBuild);
            debugSection.items.add(adEnable);

            SettingsItem adClickRect = new SettingsItem(this, "Show clickrect for ads", null, "show_hitrects_for_ads", false);
            debugSection.items.add(adClickRect);
            SettingsItem adDisableFreqCap = new SettingsItem(this, "Disable ad frequency cap", null, "disable_ad_frequency_cap", false);
            debugSection.items.add(adDisableFreqCap);

            SettingsItem adLocalAdManager = new SettingsItem(this, "Local ad manager", null, "use_local_admanager", false);
            debugSection.items.add(adLocalAdManager);
            SettingsAdManagerItem adManagerHost = new SettingsAdManagerItem(this, "Ad manager location");
            debugSection.items.add(adManagerHost);

            SettingsItem magazineProxy = new SettingsItem(this, "Use Flipmag Proxy", null, "use_flipmag_proxy", false);
            debugSection.items.add(magazineProxy);
            SettingsFlipmagProxyItem flipmagHost = new SettingsFlipmagProxyItem(this, "Flipmag proxy host");
            debugSection.items.add(flipmagHost);

            SettingsOverrideHtmlItem rssHtml = new SettingsOverrideHtmlItem(this, "RSS HTML");
            debugSection.items.add(rssHtml);

            SettingsOverrideCssItem rssCss = new SettingsOverrideCssItem(this, "RSS CSS");
            debugSection.items.add(rssCss);

            SettingsPresetItem preset = new SettingsPresetItem(this, getString(R.string.settings_debug_preset_button));
            debugSection.items.add(preset);

            SettingsOrientationItem orientation = new SettingsOrientationItem(this, getString(R.string.settings_flipmag_orientation_setting_name));
            debugSection.items.add(orientation);

            SettingsApplicationModeItem applicationMode = new SettingsApplicationModeItem(this, getString(R.string.settings_analytics_mode_title));
            debugSection.items.add(applicationMode);

            // The locale override row is added only on API level 14 (Ice Cream Sandwich) and
            // newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                SettingsLocaleItem locale = new SettingsLocaleItem(this, "Locale Override");
                debugSection.items.add(locale);
            }

            SettingsLocationItem location = new SettingsLocationItem(this, "Location Override");
            debugSection.items.add(location);

            SettingsItem showHints = new SettingsItem(this, "Force first launch", null, "do_first_launch", false);
            debugSection.items.add(showHints);

            SettingsItem alwaysShowOverflow = new SettingsItem(this, "Always show overflow button", null, "always_show_overflow", false);
            debugSection.items.add(alwaysShowOverflow);

            SettingsServerUrlItem baseurl = new SettingsServerUrlItem(this, getString(R.string.settings_server_url_button));
            debugSection.items.add(baseurl);

            SettingsAnalyticsItem analytics = new SettingsAnalyticsItem(this, "Analytics");
            debugSection.items.add(analytics);

            SettingsCrashItem crash = new SettingsCrashItem(this, "Crash");
            debugSection.items.add(crash);

            SettingsItem freezeFeeds = new SettingsItem(this, "freeze feeds", null, "freeze_feeds", false);
            debugSection.items.add(freezeFeeds);

            SettingsItem ignoreHintFrequencyCap = new SettingsItem(this, "Ignore Hint Time Frequency Cap", null, "ignore_hint_time_freq_cap", false);
            debugSection.items.add(ignoreHintFrequencyCap);

            SettingsItem enableAllHints = new SettingsItem(this, "Enable All Hints", null, "enable_all_hints", false);
            debugSection.items.add(enableAllHints);

            SettingsClearCacheItem cache = new SettingsClearCacheItem(this, "Wipe Hints Usage");
            debugSection.items.add(cache);

            // Logging section gets one toggle per registered logger name.
            SettingsSection logging = new SettingsSection(this, getString(R.string.logging_header));
            sections.add(logging);

            Collection<String> loggers = Logger2.getLoggerNames();
            for (String logger : loggers) {
                // Key is "log_" plus the logger name; onSharedPreferenceChanged strips that
                // four-character prefix to find the same logger again.
                SettingsItem log = new SettingsItem(this, logger, null, "log_" + logger, false);
                logging.items.add(log);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        flipOrientationEnabled = 1 != prefs.getInt("flip_orientation", 0);
        // Applies the stored fullscreen and application mode values directly, because changes made
        // while paused never reached the unregistered listener.
        onSharedPreferenceChanged(prefs, "fullscreen");
        onSharedPreferenceChanged(prefs, "application_mode");
        // Registered after the two manual calls so those keys are not handled twice on resume;
        // unregistered again in onPause.
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Forces rows to be redrawn from current preference values, which other screens may have
        // changed.
        adapter.notifyDataSetInvalidated();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops listening first, so no change events reach a paused screen.
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        // Any setting that needs a fresh process exits the app; for example text mode 0 at
        // creation and 3 now exits, while 0 and 0 does not.
        if(localeChanged ||
                        initialTextOverrideMode != textOverrideMode() ||
                        adsSettingChanged ||
                        debugSettingChanged) {
            FlipboardApplication.exitApp();
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Each row type decides what a tap does, such as flipping a toggle or opening one of the
        // dialogs below.
        SettingsItem item = adapter.getItemAt(position);
        item.performAction();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each key takes at most one branch of this chain; the logger check further down runs
        // independently of it.
        if (key.equals("fullscreen")) {
            boolean fullscreen = sharedPreferences.getBoolean("fullscreen", false);
            if (fullscreen) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (key.equals("application_mode")) {
            // Mode 0, the default, locks portrait; any other stored value lets the user's rotation
            // setting decide.
            if (prefs.getInt("application_mode", 0) == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        } else if (key.equals("enable_ads")) {
            adsSettingChanged = true;
        } else if (key.equals("enable_all_hints")) {
            // Changing the all-hints toggle makes the hint manager rebuild its index.
            HintManager.instance.reindex();
        } else if (key.equals("show_notifications")) {
            FlipboardService.instance.refreshGcmRegistration();
        }
        // Catches the "log_" keys made for the logging section; "log_network" becomes logger name
        // "network", enabled or disabled from the stored boolean.
        if (key.startsWith("log")) {
            String name = key.substring(4);
            Logger2.getLogger(name).setEnabled(sharedPreferences.getBoolean(key, false));
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition has to follow finish directly for the custom exit animation to
        // apply.
        finish();
        overridePendingTransition(R.anim.slide_out_to_left, R.anim.slide_in_from_left);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Every dialog shares this builder; text-entry cases add an EditText as the dialog view.
        AlertDialog.Builder builder = new CustomDialogBuilder(this);
        Dialog dialog;
        switch (id) {
            case DIALOG_LOCALE_OVERRIDE: {
                builder.setTitle("Locale Override");
                String[] locales = new String[] {
                        "System Provided", "en_US", "en_UK",
                        "en_AU", "en_CA", "fr_FR", "de_DE", "es_ES", "it_IT",
                        "nl_NL", "ja_JP", "zh_CN", "zh_TW", "zh_HK", "ko_KR",
                        "pt_BR", "pt_PT", "Custom..." };
                // Null when no override is stored, which leaves "System Provided" checked.
                String localeOverride = prefs.getString("locale_override", null);
                int currentLocale = 0;
                // Starts at 1 so only a real locale or "Custom..." can match; a stored "System
                // Provided" keeps index 0.
                for(int i = 1; i < locales.length; i++) {
                    if(locales[i].equals(localeOverride)) {
                        currentLocale = i;
                    }
                }
                // an unlisted custom locale is shown as the first choice
                if(currentLocale == 0 && localeOverride != null && !localeOverride.equals(locales[0])) {
                    String[] withCustom = new String[locales.length + 1];
                    withCustom[0] = localeOverride;
                    for (int i = 0; i < locales.length; i++) {
                        withCustom[i + 1] = locales[i];
                    }
                    locales = withCustom;
                }
                // The listener receives the final array and the stored value, so positions it sees
                // match what is shown.
                builder.setSingleChoiceItems(locales, currentLocale, new SettingsLocaleListener(this, locales, localeOverride));
                dialog = builder.create();
                break;
            }
            case DIALOG_LOCATION_OVERRIDE: {
                builder.setTitle("Location Override");
                String[] locations = new String[] {
                        "No Override", "China" };
                // Any non-null override checks "China"; the dialog only tells an override present
                // from absent.
                int checkedItem = (HttpNetworkClient.instance.locationOverride == null ? 0 : 1);
                builder.setSingleChoiceItems(locations, checkedItem, new SettingsLocationListener(this));
                dialog = builder.create();
                break;
            }
            case DIALOG_VOLUME_FLIP_DELAY: {
                builder.setTitle(R.string.settings_volume_flip_delay_setting_name);
                // If the stored delay is not one of volumeFlipDelays the index is -1 and no choice
                // is checked.
                builder.setSingleChoiceItems(volumeFlipDelayLabels, volumeFlipDelayIndex(), new SettingsVolumeDelayListener(this));
                dialog = builder.create();
                break;
            }
            case DIALOG_FLIP_ORIENTATION: {
                builder.setTitle(R.string.settings_flipmag_orientation_setting_name);
                builder.setSingleChoiceItems(
                        new String[] {
                                getString(R.string.settings_flipmag_orientation_portrait_label),
                                getString(R.string.settings_flipmag_orientation_landscape_label),
                                getString(R.string.settings_flipmag_orientation_system_label)
                        },
                        prefs.getInt("flip_orientation", 0),
                        new SettingsOrientationListener(this));
                dialog = builder.create();
                break;
            }
            case DIALOG_APPLICATION_MODE: {
                builder.setTitle(R.string.settings_application_mode_title);
                builder.setSingleChoiceItems(
                        new String[] {
                                getString(R.string.settings_application_mode_portrait_label),
                                getString(R.string.settings_application_mode_landscape_label)
                        },
                        prefs.getInt("application_mode", 0),
                        new SettingsApplicationModeListener(this));
                dialog = builder.create();
                break;
            }
            case DIALOG_FONT_SIZE: {
                builder.setTitle(R.string.settings_font_size);
                builder.setSingleChoiceItems(fontSizeLabels, fontSizeIndex(), new FontSizeListener(this));
                dialog = builder.create();
                break;
            }
            case DIALOG_SERVER_URL: {
                builder.setTitle(R.string.settings_server_url_dialog_title);
                EditText editText = new EditText(this);
                // Prefilled with the stored base URL or, when none is stored, DEFAULT_BASE_URL;
                // the OK and Default listeners read or reset this same EditText.
                editText.setText(prefs.getString("server_baseurl", DEFAULT_BASE_URL));
                builder.setView(editText);
                builder.setPositiveButton("OK", new SettingsServerUrlDialogListener(this, editText));
                builder.setNeutralButton("Default", new SettingsServerUrlResetListener(this, editText));
                // A null listener only dismisses the dialog, leaving preferences untouched.
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            case DIALOG_FLIPMAG_PROXY_HOST: {
                builder.setTitle("Enter host url");
                EditText editText = new EditText(this);
                // Falls back to this built-in host when no proxy location is stored; the Default
                // button is wired to the matching reset listener.
                editText.setText(prefs.getString("flipmag_proxy_server", "http://cdn.service.example/flipmag-beta/flipmag"));
                builder.setView(editText);
                builder.setPositiveButton("OK", new SettingsFlipmagProxyDialogListener(this, editText));
                builder.setNeutralButton("Default", new SettingsFlipmagProxyResetListener(this, editText));
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            case DIALOG_SERVER_PROXY: {
                builder.setTitle("Enter host url");
                EditText editText = new EditText(this);
                editText.setText(prefs.getString("http_proxy_server", "http://proxy.dev.example:9000"));
                builder.setView(editText);
                builder.setPositiveButton("OK", new SettingsProxyDialogListener(this, editText));
                builder.setNeutralButton("Default", new SettingsProxyResetListener(this, editText));
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            case DIALOG_AD_MANAGER_LOCATION: {
                builder.setTitle("Ad manager location");
                EditText editText = new EditText(this);
                editText.setText(prefs.getString("admanager_location", "http://cdn.service.example/flipmag-beta/flipmag/adManager.js"));
                builder.setView(editText);
                builder.setPositiveButton("OK", new SettingsAdManagerDialogListener(this, editText));
                builder.setNeutralButton("Default", new SettingsAdManagerResetListener(this, editText));
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            case DIALOG_RSS_HTML_PATH: {
                builder.setTitle("RSS HTML location");
                EditText editText = new EditText(this);
                // Empty when no override is stored.
                editText.setText(prefs.getString("override_rss_html", ""));
                builder.setView(editText);
                builder.setPositiveButton("OK", new SettingsOverrideHtmlDialogListener(this, editText));
                builder.setNeutralButton("Default", new RssHtmlResetListener(this, editText));
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            case DIALOG_RSS_CSS_PATH: {
                builder.setTitle("RSS CSS location");
                EditText editText = new EditText(this);
                editText.setText(prefs.getString("override_rss_css", ""));
                builder.setView(editText);
                builder.setPositiveButton("OK", new RssCssSaveListener(this, editText));
                builder.setNeutralButton("Default", new RssCssResetListener(this, editText));
                builder.setNegativeButton("Cancel", null);
                dialog = builder.create();
                break;
            }
            case DIALOG_TEXT_OVERRIDE_MODE: {
                builder.setTitle("Text Override Mode");
                // Preselects the current mode, which onPause compares with the snapshot from
                // onCreate.
                builder.setSingleChoiceItems(textOverrideModeLabels, textOverrideMode(), new TextOverrideModeListener(this));
                dialog = builder.create();
                break;
            }
            case DIALOG_ANALYTICS_TRACKER_MODE: {
                builder.setTitle("Analytics");
                // Stored index 0 selects Google Analytics and 1 turns logging off.
                builder.setSingleChoiceItems(analyticsTrackerLabels, prefs.getInt("analytics_tracker", 0), new AnalyticsTrackerListener(this));
                dialog = builder.create();
                break;
            }
            case DIALOG_PREFETCH_MODE: {
                builder.setTitle(R.string.settings_prefetch_mode);
                String[] labels = new String[] {
                        getString(R.string.settings_prefetch_3g),
                        getString(R.string.settings_prefetch_manual),
                        getString(R.string.settings_prefetch_none)
                        };
                // Stays -1, meaning no choice is checked, when the mobile data setting is none of
                // the three known strings.
                int selected = -1;
                String mode = HttpNetworkClient.instance.getMobileDataSetting();
                if (mode.equals("enabled")) {
                    selected = 0;
                } else if (mode.equals("ondemand")) {
                    selected = 1;
                } else if (mode.equals("disabled")) {
                    selected = 2;
                }
                builder.setSingleChoiceItems(labels, selected, new PrefetchModeListener(this));
                dialog = builder.create();
                break;
            }
            default:
                // Ids not handled here go to the base class.
                dialog = super.onCreateDialog(id, args);
        }
        return dialog;
    }

    final int volumeFlipDelayIndex() {
        // Default 500 when unset, which is index 1, the medium label.
        return indexOf(volumeFlipDelays, prefs.getInt("volume_flip_delay", 500));
    }

    final int fontSizeIndex() {
        return indexOf(fontSizes, prefs.getInt("font_size", 100));
    }

    private int textOverrideMode() {
        return prefs.getInt("text_override_mode", 0);
    }

    /**
     * Linear scan that stops at the first match and returns -1 when nothing matches; for fontSizes
     * and 125 it returns 2.
     */
    private static int indexOf(int [] items, int match) {
        int index = -1;
        for (int i = 0; index < 0 && i < items.length; i++) {
            if (items[i] == match) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Dialog ids switched on in onCreateDialog; values run from 100 to 114, each distinct, though
     * declared out of numeric order.
     */
    final static int DIALOG_VOLUME_FLIP_DELAY = 100;
    final static int DIALOG_FLIP_ORIENTATION = 101;
    final static int DIALOG_APPLICATION_MODE = 102;
    final static int DIALOG_SERVER_URL = 103;
    static final int DIALOG_FLIPMAG_PROXY_HOST = 104;
    final static int DIALOG_FONT_SIZE = 105;
    static final int DIALOG_TEXT_OVERRIDE_MODE = 106;
    final static int DIALOG_ANALYTICS_TRACKER_MODE = 107;
    static final int DIALOG_LOCALE_OVERRIDE = 108;
    static final int DIALOG_LOCATION_OVERRIDE = 109;
    static final int DIALOG_SERVER_PROXY = 113;
    static final int DIALOG_AD_MANAGER_LOCATION = 112;
    static final int DIALOG_RSS_HTML_PATH = 110;
    static final int DIALOG_RSS_CSS_PATH = 111;
    static final int DIALOG_PREFETCH_MODE = 114;

    /**
     * Opens the per-service settings screen with the account's name, image, screen name and id as
     * extras, using request code 10 and a right-to-left slide.
     */
    public static void startServiceSettings(Activity activity, String title, String accountid, Account account) {
        Intent intent = new Intent(activity, ServiceSettingsActivity.class);
        intent.putExtra("account_name", title);
        intent.putExtra("account_image", account.getImage());
        intent.putExtra("account_username", account.getScreenName());
        intent.putExtra("account_id", accountid);

        activity.startActivityForResult(intent, 10);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_clip_out_to_left);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result code of 10 rebuilds the sections; any other result leaves the list as it
        // was.
        if (resultCode == 10) {
            buildSections();
            // Redraws the rows after buildSections replaced the section list.
            adapter.notifyDataSetChanged();
        }
    }
}
