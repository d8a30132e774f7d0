/*
 * Shows one item full-screen in a view chosen in onCreate: a magazine, image, RSS or embedded web
 * view for the parent section's head item, or, with no section, an image, HTML, URL or magazine
 * article named by the intent extras. The chosen view is wrapped in a FrameLayout, and an action
 * bar found there gets a menu built from the item. The flags isImage, isMagazine and
 * isEmbeddedWebview, set together with the view, later steer orientation, exit animation, back
 * handling, volume-key paging and touch dispatch. A "viewed" usage event gathers item type, source
 * and flip counts and is queued in onDestroy; if no view is chosen the activity finishes.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import flipboard.app.R;
import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.flip.CoverImage;
import flipboard.gui.flip.PaginatedDetailView;
import flipboard.gui.item.FlipMagView;
import flipboard.gui.item.ImageDetailView;
import flipboard.gui.item.RssDetailView;
import flipboard.gui.item.WebDetailView;
import flipboard.gui.item.InflateableDetailView$DetailActionBar;
import flipboard.tracking.UsageEvent;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.HintManager;
import flipboard.util.Logger2;

import java.util.List;

public class DetailActivity extends FeedActivity {
    public static final Logger2 detailLogger = Logger2.create("detail");

    /**
     * Non-null only in the feed-item magazine case, the same case that sets isMagazine, so the
     * volume-key paging that calls it is guarded by that flag.
     */
    private PaginatedDetailView magazineView;
    /**
     * The single view placed in the root FrameLayout; still null at the end of onCreate means
     * nothing could be shown and the activity finishes.
     */
    ViewGroup contentView;
    private InflateableDetailView$DetailActionBar actionBar;

    private boolean isImage;
    private boolean isMagazine;
    private boolean isEmbeddedWebview;
    /**
     * True when the intent asked for no transition; the image exit animation then uses none as
     * well.
     */
    private boolean skipTransition;

    private boolean volumeFlipEnabled;

    /**
     * Minimum milliseconds between pages flipped by a held volume key, read from preferences on
     * each resume, default 500.
     */
    private int volumeFlipDelay;
    private long lastVolumeKeyTime;

    private UsageEvent usageTracker;

    private FeedItem feedItem;
    /**
     * Service config for the item's service, passed to the menu helpers; it hides the superclass
     * field of the same name, so the parent's section is reached as super.section.
     */
    private Article section;

    @Override
    protected final String getProjectType() {
        // Magazine items report the project type AML; all others defer to the parent.
        if (isMagazine) {
            return "AML";
        }

        return super.getProjectType();
    }

    @Override
    protected final String getPartnerId() {
        // The item's metadata label serves as partner id when present.
        if (feedItem != null && feedItem.metadata != null && feedItem.metadata.label != null) {
            return feedItem.metadata.label.toString();
        }

        return super.getPartnerId();
    }

    @Override
    public final CoverImage getCoverImage() {
        if (magazineView != null) {
            return magazineView.getCoverImage();
        }
        return super.getCoverImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        usageTracker = new UsageEvent("viewed");
        int flipCount = 0;

        // The parent's section supplies the item; a section without a head item finishes the
        // activity at once.
        if (super.section != null) {
            feedItem = super.section.getHeadItem();
            if (feedItem == null) {
                finish();
                return;
            }
            section = FlipboardService.instance.getServiceConfig(feedItem.serviceId);
            if (feedItem.copyright != null) {
                usageTracker.put("canAddToCart", true);
            }
            // itemType starts as the item's kind and gets a suffix for the chosen view: kind
            // "article" with a sourceMagazineURL gives "article-magazine", and the same kind with
            // host and headerText but no magazine URL gives "article-rss". Magazine items leave
            // flipCount at 0; onBackPressed later puts their real count.
            String itemType = feedItem.kind.toString();
            if (feedItem.sourceMagazineURL != null) {
                isMagazine = true;
                magazineView = new FlipMagView(this, feedItem);
                contentView = magazineView;
                itemType = itemType + "-magazine";
            } else if ("image".equals(itemType)) {
                // Images turn off backPressEnabled and pick their enter transition here, before
                // the view is shown.
                backPressEnabled = false;
                isImage = true;
                flipCount = 1;
                contentView = new ImageDetailView(this, feedItem);
                skipTransition = getIntent().getBooleanExtra("noTransition", false);
                if (skipTransition) {
                    overridePendingTransition(0, 0);
                } else {
                    overridePendingTransition(R.anim.imageTransitionEnter, R.anim.imageTransitionExit);
                }
                itemType = "image";
            } else if ((feedItem.host != null) && (feedItem.headerText != null)) {
                contentView = new RssDetailView(this, feedItem);
                flipCount = 1;
                itemType = itemType + "-rss";
            } else {
                contentView = new WebDetailView(this, feedItem);
                isEmbeddedWebview = true;
                flipCount = 1;
                itemType = itemType + "-embeddedWebview";
            }

            usageTracker.put("itemType", itemType);
            usageTracker.put("sectionType", "feed");
            usageTracker.put("sectionIdentifier", super.section.getSectionId());
            usageTracker.put("sourceURL", feedItem.domainUrl);
            usageTracker.addSources(feedItem);
        } else {
            // handle urls!
            if (getIntent().getExtras() != null) {

                // Without a section, the first matching extra key in this order decides the view;
                // extras with none of these keys leave contentView null.
                if (getIntent().getExtras().containsKey("detail_image_url")) {
                    backPressEnabled = false;
                    isImage = true;
                    contentView = new ImageDetailView(this, getIntent().getExtras().getString("detail_image_url"));
                } else if (getIntent().getExtras().containsKey("flipmag_show_html")) {
                    contentView = new WebDetailView(this);
                    isEmbeddedWebview = true;
                    ((WebDetailView) contentView).loadHtml(getIntent().getExtras().getString("flipmag_show_html"));
                } else if (getIntent().getExtras().containsKey("detail_open_url")) {
                    contentView = new WebDetailView(this);
                    isEmbeddedWebview = true;
                    boolean wideViewPort = true;
                    // Wide viewport defaults to true unless the extra is present.
                    if (getIntent().getExtras().containsKey("use_wide_viewport")) {
                        wideViewPort = getIntent().getExtras().getBoolean("use_wide_viewport");
                    }
                    ((WebDetailView) contentView).loadUrlWithOverview(getIntent().getExtras().getString("detail_open_url"), wideViewPort);
                    flipCount = 1;
                    usageTracker.put("itemType", "web");
                    usageTracker.put("sourceURL", getIntent().getExtras().getString("detail_open_url"));
                    // feedItem is still null on this path.
                    usageTracker.addSources(feedItem);
                } else if (getIntent().getExtras().containsKey("flipmag_load_article")) {
                    // The intent's data string, when present, takes precedence over the extra's
                    // value as the article to load.
                    if (getIntent().getDataString() != null) {
                        contentView = new FlipMagView(this, null, getIntent().getDataString());
                    } else {
                        contentView = new FlipMagView(this, null, getIntent().getExtras().getString("flipmag_load_article"));
                    }
                    usageTracker.put("itemType", "data-magazine");
                    usageTracker.put("sectionType", "data");
                }
            }
        }

        // Stays 0 for the HTML, image-URL and magazine-article intent paths, which set no count.
        usageTracker.put("itemFlipCount", flipCount);

        if (contentView == null) {
            finish();
        } else {
            // Wrapping contentView in a FrameLayout makes it the content root; the action bar is
            // then looked up within that hierarchy.
            FrameLayout root = new FrameLayout(this);
            root.getViewTreeObserver();

            root.addView(contentView);
            setContentView(root);

            actionBar = (InflateableDetailView$DetailActionBar) findViewById(R.id.action_bar);
            if (actionBar != null) {
                ActionMenu detailActionBarMenu = actionBar.getMenu();
                // Menu items are added only for a feed item; intent-only views get the action
                // bar's menu set back without additions.
                if (feedItem != null) {
                    if (feedItem != null) {
                        boolean setImageMode = false;
                        // In image mode the overflow icon and the status action icon use their
                        // image-mode variants.
                        if (isImage) {
                            actionBar.setOverflowIcon(true);
                            setImageMode = true;
                        }
                        addPrimaryMenuItems(detailActionBarMenu, feedItem, section, setImageMode);
                        // A status action is added only when the primary item's kind is "status".
                        if (feedItem.getPrimaryItem().kind.equals("status")) {
                            detailActionBarMenu.addItem(3, R.string.statusAction)
                                    .setIconResId(setImageMode ? R.drawable.statusActionIconImageMode : R.drawable.statusActionIcon)
                                    .setClickListener(new DetailItemMenuListener(this, feedItem))
                                    .setEnabledState(true).setShowAsAction(1);
                        }
                    }
                    if (isMagazine) {
                        detailActionBarMenu.addItem(R.string.refresh)
                                .setIconResId(R.drawable.refreshIcon)
                                .setClickListener(new DetailItemRefreshListener(this))
                                .setEnabledState(true).setShowAsAction(0);
                    }

                    // These two dump entries appear only in debug mode and only for magazines.
                    if (service.flipsterEnabled && isMagazine) {
                        detailActionBarMenu.addItem(0, 0, 0, "Dump Flipmag Data")
                                .setClickListener(new DetailItemExpandListener(this))
                                .setEnabledState(true).setShowAsAction(0);
                        detailActionBarMenu.addItem(0, 0, 0, "Dump Flipmag HTML")
                                .setClickListener(new DetailItemDismissListener(this))
                                .setEnabledState(true).setShowAsAction(0);
                    }

                    // The parent adds its own entries to the same menu before it is set back on
                    // the action bar.
                    super.onCreateOptionsMenu(detailActionBarMenu);
                }
                actionBar.setMenu(detailActionBarMenu);
            }
            applyOrientation();
        }
    }

    @Override
    protected final void applyOrientation() {
        if (isImage) {  // images follow the user's rotation setting
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            super.applyOrientation();
        }
    }

    @Override
    protected final void applyFullscreen() {
        // Fullscreen applies when the preference is on or the device is in landscape, so
        // onConfigurationChanged re-runs this to switch it on rotation.
        if (prefs.getBoolean("fullscreen", false) || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Note: There is no unsetFlags.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyFullscreen();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // populate the context menu with the items that would be in the overflow menu
        List<ActionMenuItem> actionMenuItemList = actionBar.getOverflowItems();

        // Each overflow entry is copied with its group, id, order, title and icon into the context
        // menu.
        for (ActionMenuItem item : actionMenuItemList) {
            MenuItem menuItem = menu.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
            menuItem.setIcon(item.getIcon());
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Icons refresh only when a feed item exists; returning true keeps the menu shown.
        if (feedItem != null) {
            updateMenuIcon(menu, feedItem, section);
        }
        return true;
    }

    @Override
    protected void onPause() {
        // isMagazine is set only when contentView is a FlipMagView, so the cast holds; the view is
        // paused before the activity.
        if (isMagazine) {
            ((FlipMagView) contentView).onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (usageTracker != null) {
            usageTracker.durationMs = sessionDuration;
            usageTracker.enqueue();
        }
    }

    @Override
    protected final void onExitAnimation() {
        // Image items leave with the same transition choice they entered with; others use the
        // parent's exit animation.
        if (isImage) {
            if (skipTransition) {
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(R.anim.imageTransitionEnter, R.anim.imageTransitionExit);
            }

        } else {
            super.onExitAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        if (contentView instanceof FlipMagView) {
            FlipMagView flipmag = (FlipMagView) contentView;
            // The reported flip count is at least 1 and otherwise one more than the view's count:
            // 0 gives 1, 3 gives 4. The intent extra carries the raw count as a string.
            usageTracker.put("itemFlipCount", flipmag.flipCount <= 0 ? 1 : flipmag.flipCount + 1);
            usageTracker.put("pageCount", flipmag.pageCount);
            intent.putExtra("usage_intent_extra_flipcount", Integer.toString(flipmag.flipCount));
        }

        // Result code 3 and the intent, with any flip count, go back only for items with like
        // text.
        if (feedItem != null && feedItem.likeText != null) {
            setResult(3, intent);
        }

        // An embedded web view first tries to go back in its own history; only when that fails, or
        // for other views, does the activity handle back, resetting image zoom first.
        if (!isEmbeddedWebview || !((WebDetailView) contentView).goBack()) {
            if (isImage) {
                ((ImageDetailView) contentView).resetZoom();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected final String getAmlUrl() {
        // The metadata name serves as the AML URL when present.
        if (feedItem != null && feedItem.metadata != null && feedItem.metadata.name != null) {
            return feedItem.metadata.name.toString();
        }
        return super.getAmlUrl();
    }

    @Override
    public boolean onSearchRequested() {
        // don't allow search from this view.
        return true;
    }

    /**
     * Trackball events are consumed here and in dispatchTrackballEvent, so they never reach the
     * views.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return true;
    }

    /**
     * Returns the event that onDestroy queues; null if onCreate returned early.
     */
    public final UsageEvent getUsageTracker() {
        return usageTracker;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so preference changes apply when returning to this screen.
        volumeFlipEnabled = prefs.getBoolean("volume_button_flip", false);
        volumeFlipDelay = prefs.getInt("volume_flip_delay", 500);
    }

    @Override
    protected final void afterResume() {
        super.afterResume();
        // Shows the back-button hint anchored at the action bar's home button once resume is done.
        HintManager.instance.showHint(actionBar.getHomeButton(), "detailViewBackButton");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume keys page only in the feed-item magazine case with the preference on; otherwise
        // they pass to the parent.
        if (isMagazine && volumeFlipEnabled) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_UP: {
                        // A flip happens on a fresh press or when more than volumeFlipDelay ms
                        // passed since the last flip: holding the key with a 500 ms delay skips
                        // repeats until 500 ms elapse, then flips again. The down event is
                        // consumed either way.
                        if ((System.currentTimeMillis() - lastVolumeKeyTime > volumeFlipDelay) || (event.getRepeatCount() == 0)) {
                            magazineView.previousPage();
                            lastVolumeKeyTime = System.currentTimeMillis();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_VOLUME_DOWN: {
                        // Same throttle as volume up, paging forward.
                        if ((System.currentTimeMillis() - lastVolumeKeyTime > volumeFlipDelay) || (event.getRepeatCount() == 0)) {
                            magazineView.nextPage();
                            lastVolumeKeyTime = System.currentTimeMillis();
                        }
                        return true;
                    }
                }
            }
            // Matching key-up events are consumed too, so neither edge of the press reaches the
            // default handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP
                        || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (isEmbeddedWebview) {
            // Back handling is enabled only while the web view is scrolled to its left edge,
            // refreshed before each touch is dispatched.
            backPressEnabled = (((WebDetailView) contentView).getWebView().getScrollX() == 0);
        }
        try {
            handled = super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger2.main.error(e);
        }

        return handled;
    }

    @Override
    public void startActivity(Intent intent) {
        // Only browsable VIEW intents face the check below; every other intent, and browsable ones
        // without a data string, start as usual.
        if (intent.getAction() != null && Intent.ACTION_VIEW.equals(intent.getAction())
                && intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_BROWSABLE)) {
            if (intent.getDataString() != null
                    && intent.getDataString().contains("flipmag://")) {
                // flipmag:// links are not started as activities
            } else {
                super.startActivity(intent);
            }
        } else {
            super.startActivity(intent);
        }
    }
}
