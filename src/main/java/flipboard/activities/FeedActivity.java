/*
 * Serves as the base for screens that show the items of one feed section. It finds the section
 * from the "sid" intent extra, builds action-bar menus and option dialogs for an item, and turns
 * user choices such as like, share, follow, mute and open into service calls or new activities.
 * Items that are marked read are collected in pendingItems by flushOrQueue and sent as one batch
 * through the sync service when the network allows it. The flushing flag lets only one batch start
 * at a time. Each option dialog is built from two parallel lists, with the label and the listener
 * for an entry at the same index.
 */
package flipboard.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.AnchoredPopup;
import flipboard.gui.IconToast;
import flipboard.gui.ItemCacheHelper;
import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.CustomDialogBuilder;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.gui.dialog.ShareDialog;
import flipboard.gui.flip.CoverImage;
import flipboard.tracking.HttpNetworkClient;
import flipboard.model.Article;
import flipboard.model.ConfigFloatValue;
import flipboard.model.FeedItem;
import flipboard.model.FeedItemListener;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

/**
 * Subclasses provide the feed display and can override onItemRead, onItemChanged, launchIntent and
 * getCoverImage, whose versions here do nothing or return null.
 */
public abstract class FeedActivity extends FlipboardActivity implements FeedItemListener {
    /**
     * Set to true in onAttachedToWindow and to false in onDetachedFromWindow.
     */
    protected boolean running;
    /**
     * The one primary item whose updates reach onItemUpdated. It is replaced in
     * addPrimaryMenuItems and released on detach.
     */
    private FeedItem listenedItem;
    public final Logger2 logger = Logger2.getLogger("activities");
    protected Section section;
    /**
     * Set once in the constructor and used for account lookups and batch saves. Other methods here
     * call service.getUser() instead.
     */
    final User user;
    /**
     * flushOrQueue sets this with compareAndSet, so a second flush that runs while it is true
     * sends nothing. It is not cleared anywhere in this class.
     */
    AtomicBoolean flushing = new AtomicBoolean(false);
    /**
     * Read and set back to null in onActivityResult for request code 1.
     */
    protected FeedItem pendingItem;
    /**
     * Keyed by item identifier, so queuing an item with the same identifier again replaces the
     * earlier entry instead of adding a second one.
     */
    Map pendingItems = new ConcurrentHashMap();
    /**
     * Holds the same value as the 1001 literal that toggleArchive, onCreateDialog and
     * onPrepareDialog compare against.
     */
    private final int dialogId = 1001;

    /**
     * Title and author or excerpt come from different places depending on the kind. A "status"
     * item takes its title and author from the primary item, and any other kind takes them from
     * attributionText and altUrl. A key whose source is null is left out, so a later getString for
     * that key returns null.
     */
    private static Bundle buildReferenceBundle(FeedItem item) {
        FeedItem primaryItem = item.getPrimaryItem();
        Bundle extras = new Bundle();
        extras.putString("flipboard.extra.reference", item.identifier.toString());
        extras.putString("flipboard.extra.reference.type", item.kind.toString());
        if (item.kind.equals("status")) {
            if (primaryItem.rawUrl != null) {
                extras.putString("flipboard.extra.reference.title", primaryItem.getUrlSlug());
            }
            if (primaryItem.defaultLabel != null) {
                extras.putString("flipboard.extra.reference.author", primaryItem.defaultLabel.toString());
            }
        } else {
            if (item.attributionText != null) {
                extras.putString("flipboard.extra.reference.title", item.attributionText.toString());
            }
            if (item.altUrl != null) {
                extras.putString("flipboard.extra.reference.excerpt", item.altUrl.toString());
            }
        }
        // The item's own domainUrl is preferred. The primary item's domainUrl is used only when
        // the item has none.
        if (item.domainUrl != null) {
            extras.putString("flipboard.extra.reference.link", item.domainUrl.toString());
        } else if (primaryItem.domainUrl != null) {
            extras.putString("flipboard.extra.reference.link", primaryItem.domainUrl.toString());
        }
        if (item.serviceId != null) {
            extras.putString("flipboard.extra.reference.service", item.serviceId.toString());
        }
        return extras;
    }

    /**
     * Falls back to the default_source_title resource when the service config has no display
     * title.
     */
    private String getItemTitle(FeedItem feedItem) {
        String str = null;
        CharSequence displayTitle = service.getServiceConfig(feedItem.serviceId).getDisplayTitle();
        if (displayTitle != null) {
            str = displayTitle.toString();
        }
        return str != null ? str : getResources().getString(R.string.default_source_title);
    }

    /**
     * A toast is posted to the main thread only when liking an article that has a media URL. The
     * social state is fetched in every case, and LikeCallback receives the target state.
     */
    private void setLikeState(Article article, FeedItem feedItem, boolean z) {
        String mediaUrl = article.getMediaUrl();
        if (z && mediaUrl != null) {
            service.runOnMainThread(new ToastRunnable(this, mediaUrl));
        }
        feedItem.fetchSocialState(z, this.section, new LikeCallback(this, z, article));
    }

    /**
     * The user is captured at construction, so this field keeps that User object for the life of
     * the activity.
     */
    public FeedActivity() {
        user = FlipboardService.instance.getUser();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An activity that is already finishing skips the section lookup.
        if (!isFinishing()) {
            Intent intent = getIntent();
            String stringExtra = intent.getStringExtra("sid");
            if (stringExtra != null) {
                this.section = service.getUser().findSection(stringExtra);
            }
            // The activity finishes only when the section is not found and the intent carries no
            // extras other than "sid". For example, an unknown "sid" as the only extra gives
            // extraCount 1 and finishes. An unknown "sid" with one more extra keeps running with a
            // null section.
            if (this.section == null) {
                Bundle extras = intent.getExtras();
                int extraCount = extras != null ? extras.size() : 0;
                if ((intent.hasExtra("sid") && extraCount == 1) || (!intent.hasExtra("sid") && extraCount == 0)) {
                    Logger2.DEFAULT.log("section not found: %s, %s", stringExtra, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.running = false;
        if (this.pendingItems.size() > 0) {
            Logger2 logger = this.logger;
            Object[] objArr = new Object[1];
            objArr[0] = Integer.valueOf(this.pendingItems.size());
            flushOrQueue(null);
        }
        // Removing the listener stops the last watched item from calling back into this activity
        // after detach.
        if (this.listenedItem != null) {
            this.listenedItem.removeListener(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.running = true;
    }

    @Override
    protected void updateActionBar() {
        // The menu is rebuilt after the base class updates the bar, so that items added by
        // addPrimaryMenuItems appear.
        super.updateActionBar();
        FLActionBar actionBar = getFLActionBar();
        if (actionBar != null) {
            actionBar.updateMenu();
        }
    }

    /**
     * The repost entry uses id 2 and the like entry uses id 1. onItemUpdated and updateMenuIcon
     * find the like entry by id 1, so that id must not change.
     */
    public final void addPrimaryMenuItems(ActionMenu actionMenu, FeedItem feedItem, Article article, boolean isDarkTheme) {
        FeedItem primaryItem = feedItem.getPrimaryItem();
        // Only one item is listened to at a time. A new call removes the listener from the earlier
        // item before replacing the field, and detach removes the last one.
        if (this.listenedItem != null) {
            this.listenedItem.removeListener(this);
        }
        this.listenedItem = primaryItem;
        this.listenedItem.addListener(this);
        // The like entry starts checked when the primary item is already liked.
        if (primaryItem.canShowLabel(article)) {
            actionMenu.addItem(0, 2, 0, MathUtil.formatText(article.getHeadlineText()), 0).setIconResId(AndroidUtil.getRepostIconId(article, isDarkTheme)).setClickListener(new FeedRefreshMenuListener(this)).setEnabledState(true).setShowAsAction(1);
        }
        if (primaryItem.canShowIcon(article)) {
            actionMenu.addItem(0, 1, 0, MathUtil.formatText(ItemCacheHelper.getSourceLabel(this, article)), 0).setIconResId(AndroidUtil.getLikeIconId(article, isDarkTheme)).makeCheckable().setCheckedState(primaryItem.isLiked()).setClickListener(new FeedItemHideListener(this, primaryItem)).setEnabledState(true).setShowAsAction(1);
        }
        // Secondary items use show mode 1 here, which places the share entry next to the primary
        // ones.
        addSecondaryMenuItems(actionMenu, feedItem, isDarkTheme, 1);
    }

    @Override
    public void onItemUpdated(FeedItem feedItem) {
        // The entry shows as checked only when the user has an account for the item's service and
        // the item is liked. With no account it shows unchecked, even for a liked item.
        boolean z = FlipboardService.instance.getUser().getAccountByService(feedItem.serviceId.toString()) != null && feedItem.isLiked();
        FLActionBar actionBar = getFLActionBar();
        if (actionBar != null && actionBar.getMenu() != null) {
            MenuItem findItemById = actionBar.getMenu().findItemById(1);
            if (findItemById != null) {
                findItemById.setChecked(z);
            }
        }
    }

    public final void showItemOptions(FeedItem feedItem) {
        // Nothing is shown unless the activity is resumed.
        if (resumed) {
            getContentView().performHapticFeedback(0);
            List arrayList = new ArrayList();
            List arrayList2 = new ArrayList();
            // Both the service title entry and the share entry are added only when the primary
            // item allows repost.
            if (feedItem.getPrimaryItem().allowRepost) {
                arrayList.add(getItemTitle(feedItem));
                arrayList2.add(new HideItemListener(this, feedItem));
                arrayList.add(getResources().getString(R.string.share));
                arrayList2.add(new UnarchiveItemListener(this, feedItem));
            }
            if (service.flipsterEnabled && !service.getUser().lacksFlipboardAccount()) {
                arrayList.add(getResources().getString(R.string.share_to_flipboard));
                arrayList2.add(new ShareToFlipboardListener(this, feedItem));
            }
            arrayList.add(getResources().getString(R.string.read_later));
            arrayList2.add(new ReadLaterListener(this, feedItem));
            arrayList.add(getResources().getString(R.string.open_source));
            arrayList2.add(new OpenSourceListener(this, feedItem));
            arrayList.add(getResources().getString(R.string.flag_item));
            arrayList2.add(new FlagItemListener(this, feedItem));
            if (service.flipsterEnabled && service.isReady) {
                arrayList.add(getResources().getString(R.string.open_item));
                arrayList2.add(new OpenItemListener(this, feedItem));
            }
            // The mark-unread entry needs all three flags at once: promoted, comments allowed and
            // pinned.
            if (feedItem.isPromoted && feedItem.canAddComments && feedItem.isPinned) {
                arrayList.add(getResources().getString(R.string.mark_unread));
                arrayList2.add(new MarkUnreadDialogListener(this, feedItem));
            }
            OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
            // Labels and listeners are added in pairs, so the index the user picks selects the
            // matching listener in arrayList2.
            optionsDialogFragment.setItems((CharSequence[]) arrayList.toArray(new CharSequence[0]));
            optionsDialogFragment.setListener(new ChoiceDialogCallback(this, arrayList2));
            optionsDialogFragment.show(getFragmentManagerSafe(), "choose");
        }
    }

    /**
     * Uses the same conditions as showItemOptions, so the action bar and the long-press dialog
     * offer the same kinds of actions. Only the share entry takes the showAs argument. The others
     * always use 0.
     */
    public final void addSecondaryMenuItems(ActionMenu actionMenu, FeedItem feedItem, boolean isDarkTheme, int showAs) {
        if (feedItem.getPrimaryItem().allowRepost) {
            actionMenu.addItem(0, R.string.share).setClickListener(new FeedItemActionListener(this, feedItem)).setIconResId(isDarkTheme ? R.drawable.share_icon_dark : R.drawable.share_icon_light).setEnabledState(true).setShowAsAction(showAs);
        }
        if (service.flipsterEnabled && !service.getUser().lacksFlipboardAccount()) {
            actionMenu.addItemWithTitleRes(0, 0, 0, R.string.share_to_flipboard).setClickListener(new FeedOpenSourceListener(this, feedItem)).setEnabledState(true).setShowAsAction(0);
        }
        actionMenu.addItemWithTitleRes(0, 0, 0, R.string.read_later).setClickListener(new ReadLaterMenuListener(this, feedItem)).setEnabledState(true).setShowAsAction(0);
        actionMenu.addItemWithTitleRes(0, 0, 0, R.string.open_source).setClickListener(new OpenLinkMenuListener(this, feedItem)).setEnabledState(true).setShowAsAction(0);
        actionMenu.addItemWithTitleRes(0, 0, 0, R.string.flag_item).setClickListener(new FlagMenuListener(this, feedItem)).setEnabledState(true).setShowAsAction(0);
        if (service.flipsterEnabled && service.isReady) {
            actionMenu.addItemWithTitleRes(0, 0, 0, R.string.open_item).setClickListener(new FeedItemOpenListener(this, feedItem)).setEnabledState(true).setShowAsAction(0);
        }
        if (feedItem.isPromoted && feedItem.canAddComments && feedItem.isPinned) {
            actionMenu.addItemWithTitleRes(0, 0, 0, R.string.mark_unread).setClickListener(new MarkUnreadMenuListener(this, feedItem)).setEnabledState(true).setShowAsAction(0);
        }
    }

    protected void onItemChanged(FeedItem feedItem) {
    }

    /**
     * Unlike onItemUpdated, this sets the icon from the liked state alone, without checking for an
     * account.
     */
    public static void updateMenuIcon(Menu menu, FeedItem coverItem, Article article) {
        FeedItem primaryItem = coverItem.getPrimaryItem();
        MenuItem findItem = menu.findItem(1);
        if (findItem != null) {
            findItem.setIcon(AndroidUtil.getLikeBackgroundId(article, primaryItem.isLiked()));
        }
    }

    @Override
    protected final String getFeedId() {
        // Falls back to the base class id when no section was resolved in onCreate.
        return this.section != null ? this.section.getId() : super.getFeedId();
    }

    @Override
    public final Section getFeed() {
        // Can be null when onCreate kept running without finding a section.
        return this.section;
    }

    /**
     * Returns false for a null value or a null sectionId. Otherwise it reads this.section, which
     * must then be non-null. It returns true only when the ids differ.
     */
    public final boolean isForeignSection(ConfigFloatValue watchSection) {
        return (watchSection == null || watchSection.sectionId == null || watchSection.sectionId.equals(this.section.getSectionId())) ? false : true;
    }

    public final void openSection(Section section) {
        // A section the user does not already have under this id is registered as pending before
        // its open intent starts.
        if (service.getUser().findSection(section.getId()) == null) {
            service.getUser().addPendingSection(section);
        }
        startActivity(section.createOpenIntent(this));
    }

    public final void openItem(FeedItem socialItem, Section section) {
        // When offline, this only shows a warning and does not navigate.
        if (HttpNetworkClient.instance.isAvailable()) {
            section.setHeadItem(socialItem);
            // The item is queued and then a flush is attempted right away, in that order, so the
            // read is sent before the detail screen opens when the network allows it.
            if (socialItem.isPromoted && !socialItem.isPinned) {
                flushOrQueue(socialItem);
                flushOrQueue(null);
            }
            launchIntent(new Intent(this, DetailActivity.class).putExtra("sid", section.getSectionId()));
            return;
        }
        IconToast.showWarning(this, getString(R.string.no_network));
    }

    /**
     * Subclasses can override this to change how the detail intent is started.
     */
    protected void launchIntent(Intent intent) {
        startActivity(intent);
    }

    public final void openItem(FeedItem coverItem, FeedItem socialItem, Section section) {
        // Head and tail items are set on the section before SocialCardActivity starts, and the
        // section id is passed as "sid".
        section.setHeadItem(coverItem);
        section.setTailItem(socialItem);
        startActivity(new Intent(this, SocialCardActivity.class).putExtra("sid", section != null ? section.getSectionId() : null));
    }

    public final void showFollowDialog(FeedItem feedItem, Account account, Section section) {
        FeedItem primaryItem = feedItem.getPrimaryItem();
        Article article = service.getServiceConfig(primaryItem.serviceId);
        new CustomDialogBuilder(this).setTitle(MathUtil.formatTitle(article.getDescriptionText())).setMessage(StringUtil.format(ItemCacheHelper.getActionLabel(this, article), primaryItem.defaultLabel, account.getScreenName(), article.getDisplayTitle())).setNegativeButton(R.string.cancel, null).setPositiveButton(ItemCacheHelper.getFollowLabel(this, article), new NoopDialogListener(this)).create();
        // The message is formatted from the service's action label with the primary item's label,
        // the account's screen name and the service's display title. The positive button goes to
        // FollowDialogListener.
        OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
        optionsDialogFragment.setTitle(MathUtil.formatTitle(article.getDescriptionText()));
        optionsDialogFragment.setMessage(StringUtil.format(ItemCacheHelper.getActionLabel(this, article), primaryItem.defaultLabel, account.getScreenName(), article.getDisplayTitle()));
        optionsDialogFragment.setNegativeButtonRes(R.string.cancel);
        optionsDialogFragment.setPositiveButton(ItemCacheHelper.getFollowLabel(this, article));
        optionsDialogFragment.setListener(new FollowDialogListener(this, primaryItem, section, article));
        optionsDialogFragment.show(getFragmentManagerSafe(), "follow");
    }

    public final void showShareOptions(FeedItem feedItem) {
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        if (feedItem.getPrimaryItem().allowRepost) {
            arrayList.add(getItemTitle(feedItem));
            arrayList2.add(new DeleteItemListener(this, feedItem));
            arrayList.add(getResources().getString(R.string.share));
            arrayList2.add(new ArchiveItemListener(this, feedItem));
        }
        // The dialog appears only when the primary item allows repost, because otherwise both
        // lists stay empty.
        if (arrayList.size() > 0) {
            OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
            optionsDialogFragment.setItems((CharSequence[]) arrayList.toArray(new CharSequence[0]));
            optionsDialogFragment.setListener(new ChoiceDialogListener(this, arrayList2));
            optionsDialogFragment.show(getFragmentManagerSafe(), "choose");
        }
    }

    public final void showLinkMenu(ConfigFloatValue socialMagazine, AnchoredPopup anchoredPopup) {
        // The assert is checked only when the JVM runs with assertions enabled.
        assert socialMagazine.defaultLabel != null;
        // A temporary FeedItem is filled from the config value's fields so that showLinkOptions
        // can treat a link the same as a feed item.
        FeedItem feedItem = new FeedItem();
        feedItem.serviceId = socialMagazine.service;
        feedItem.defaultLabel = socialMagazine.defaultLabel;
        feedItem.iconUrl = socialMagazine.userID;
        feedItem.customLabel = socialMagazine.title;
        feedItem.ctaText = socialMagazine.imageUrl;
        showLinkOptions(feedItem, socialMagazine, anchoredPopup);
    }

    public final void showLinkOptions(FeedItem linkedItem, ConfigFloatValue socialMagazine, AnchoredPopup anchoredPopup) {
        // The anchoring popup is dismissed before the choice dialog appears.
        anchoredPopup.dismiss();
        Article article = service.getServiceConfig(linkedItem.serviceId);
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        if (isForeignSection(socialMagazine)) {
            arrayList.add(getResources().getString(R.string.view_section));
            arrayList2.add(new ShareConfirmListener(this, anchoredPopup, socialMagazine));
        }
        // Requires a non-null serviceId on the item, because it calls toString on it.
        Account accountByService = this.user.getAccountByService(linkedItem.serviceId.toString());
        if (article.hasDescriptionText() && accountByService != null) {
            arrayList.add(MathUtil.formatTitle(article.getDescriptionText()));
            arrayList2.add(new ShareToServiceListener(this, linkedItem, accountByService));
        }
        // Requires a non-null section. The section-specific mute entry exists only for
        // cover-stories sections.
        if (this.section.isCoverStories()) {
            arrayList.add(StringUtil.format(getResources().getString(R.string.mute_in_section), this.section.getDisplayTitle(this)));
            arrayList2.add(new MuteDialogListener(this, linkedItem, article));
        }
        // This mute entry is always added last, so the dialog always has at least one choice. Its
        // label reads "cover stories" or "everywhere" depending on the section.
        arrayList.add(StringUtil.format(getResources().getString(this.section.isCoverStories() ? R.string.mute_cover_stories : R.string.mute_everywhere)));
        arrayList2.add(new MuteNoticeListener(this, linkedItem, article));
        OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
        optionsDialogFragment.setItems((CharSequence[]) arrayList.toArray(new CharSequence[0]));
        optionsDialogFragment.setListener(new ItemChoiceDialogCallback(this, arrayList2));
        optionsDialogFragment.show(getFragmentManagerSafe(), "choose");
    }

    public final void shareCurrentItem() {
        // With no section or no head item, the method only logs and shares nothing.
        if (this.section == null || this.section.getHeadItem() == null) {
            this.logger.log("can't share, missing section=%s or item=%s", this.section, this.section != null ? this.section.getHeadItem() : null);
        } else {
            shareItem(this.section.getHeadItem());
        }
    }

    public final void shareItem(FeedItem item) {
        if (HttpNetworkClient.instance.isAvailable()) {
            FeedItem primaryItem = item.getPrimaryItem();
            Article article = service.getServiceConfig(primaryItem.serviceId);
            String string = getResources().getString(R.string.share_action);
            // The account check uses the config's sourceName. A user with no account gets a login
            // prompt instead of the share choices.
            if (service.getUser().getAccountByService(article.sourceName.toString()) == null) {
                OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
                optionsDialogFragment.setTitleRes(R.string.login_required_title);
                optionsDialogFragment.setMessage(StringUtil.format(getString(R.string.login_required_message), article.getDisplayTitle(), string));
                optionsDialogFragment.setNegativeButtonRes(R.string.cancel);
                optionsDialogFragment.setPositiveButtonRes(R.string.confirm);
                optionsDialogFragment.setListener(new LoginDialogListener(this, article, primaryItem));
                optionsDialogFragment.show(getFragmentManagerSafe(), "login");
            } else {
                showSourceOptions(primaryItem);
            }
        } else {
            IconToast.showWarning(this, getResources().getString(R.string.no_network));
        }
    }

    public final void toggleLike(FeedItem item) {
        // z2 is the target liked state. z ends up as the current state, which is used only on the
        // offline path.
        boolean z = true;
        FeedItem primaryItem = item.getPrimaryItem();
        boolean z2 = !primaryItem.isLiked();
        Article article = service.getServiceConfig(primaryItem.serviceId);
        if (HttpNetworkClient.instance.isAvailable()) {
            // The request goes ahead when liking, or when unliking is supported by canShowHeader
            // for this article.
            if (z2 || primaryItem.canShowHeader(article)) {
                String sourceLabel = ItemCacheHelper.getSourceLabel(this, article);
                if (service.getUser().getAccountByService(article.sourceName.toString()) != null) {
                    setLikeState(article, primaryItem, z2);
                } else if (z2) {
                    OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
                    optionsDialogFragment.setTitleRes(R.string.login_required_title);
                    optionsDialogFragment.setMessage(StringUtil.format(getString(R.string.login_required_message), article.getDisplayTitle(), sourceLabel));
                    optionsDialogFragment.setNegativeButtonRes(R.string.cancel);
                    optionsDialogFragment.setPositiveButtonRes(R.string.confirm);
                    optionsDialogFragment.setListener(new LikeDialogListener(this, primaryItem, article));
                    optionsDialogFragment.show(getFragmentManagerSafe(), "login");
                } else {
                    primaryItem.setLiked(false);
                }
            } else {
                // When unliking is not supported, an error dialog is shown and the item is set
                // back to liked.
                OptionsDialogFragment optionsDialogFragment2 = new OptionsDialogFragment();
                optionsDialogFragment2.setTitleRes(R.string.like_unsupported_title);
                optionsDialogFragment2.setMessage(StringUtil.format(getString(R.string.like_unsupported_message), article.getDisplayTitle()));
                optionsDialogFragment2.setPositiveButtonRes(R.string.confirm);
                optionsDialogFragment2.show(getFragmentManagerSafe(), "error_like");
                primaryItem.setLiked(true);
            }
        } else {
            // When offline, z becomes the state the item had before the toggle. For example, a
            // liked item gives z2 false and z true, so it stays liked and a warning is shown.
            if (z2) {
                z = false;
            }
            primaryItem.setLiked(z);
            IconToast.showWarning(this, getResources().getString(R.string.no_network));
        }
    }

    public final void showSourceOptions(FeedItem feedItem) {
        Article article = service.getServiceConfig(feedItem.serviceId);
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        // The callback is created up front but is handed only to the share-URL entry.
        ShareCallback shareCallback = new ShareCallback(this, feedItem, article);
        CharSequence shareUrl = article.getShareUrl();
        // The URL strings themselves serve as the labels. An entry is added only when its URL is
        // non-null, and no dialog appears when both are null.
        if (shareUrl != null) {
            arrayList.add(shareUrl.toString());
            arrayList2.add(new SubmitShareListener(this, feedItem, shareCallback));
        }
        CharSequence canonicalUrl = article.getCanonicalUrl();
        if (canonicalUrl != null) {
            arrayList.add(canonicalUrl.toString());
            arrayList2.add(new RemoveItemListener(this, feedItem));
        }
        if (arrayList.size() > 0) {
            OptionsDialogFragment optionsDialogFragment = new OptionsDialogFragment();
            optionsDialogFragment.setItems((CharSequence[]) arrayList.toArray(new CharSequence[0]));
            optionsDialogFragment.setListener(new ChoiceDialogListener(this, arrayList2));
            optionsDialogFragment.show(getFragmentManagerSafe(), "choose");
        }
    }

    /**
     * An item the user was shown: it is queued to be marked read.
     */
    public final void markRead(FeedItem feedItem) {
        // Only promoted, unpinned items are actually queued. onItemRead runs for every item,
        // queued or not.
        flushOrQueue(feedItem);
        onItemRead(feedItem);
    }

    /**
     * Hook for subclasses, called for each item the user was shown.
     */
    protected void onItemRead(FeedItem feedItem) {
    }

    // Queues a promoted, unpinned item; a null item sends the queued items when the network allows it.
    public final void flushOrQueue(FeedItem feedItem) {
        if (feedItem != null) {
            // Setting isPinned means a second call for the same item fails this check, so each
            // item is queued once. The section is also marked dirty.
            if (feedItem.isPromoted && !feedItem.isPinned) {
                this.section.setDirty(true);
                feedItem.isPinned = true;
                this.pendingItems.put(feedItem.identifier, feedItem);
            }
        } else if (!this.pendingItems.isEmpty() && HttpNetworkClient.instance.isActive() && !HttpNetworkClient.instance.isOnDemand()) {
            // When a batch is already in flight, compareAndSet fails and nothing is sent. The
            // items stay in the map.
            if (this.flushing.compareAndSet(false, true)) {
                // A snapshot of the queued values is sent, and the same list goes to
                // MarkReadCallback. Items queued after this point are not part of this batch, and
                // the map is not emptied here.
                List arrayList = new ArrayList(this.pendingItems.values());
                service.getSyncService().saveItems(this.user, this.section.getActiveId(), arrayList, new MarkReadCallback(this, arrayList));
                return;
            }
            Logger2 logger = this.logger;
        }
    }

    protected final void startCompose(FeedItem feedItem) {
        // Only five reference keys are copied into the intent. The type and excerpt in the bundle
        // are not passed on.
        Bundle buildReferenceBundle = buildReferenceBundle(feedItem);
        Intent intent = new Intent(this, ComposeActivity.class);
        intent.putExtra("flipboard.extra.reference", buildReferenceBundle.getString("flipboard.extra.reference"));
        intent.putExtra("flipboard.extra.reference.author", buildReferenceBundle.getString("flipboard.extra.reference.author"));
        intent.putExtra("flipboard.extra.reference.link", buildReferenceBundle.getString("flipboard.extra.reference.link"));
        intent.putExtra("flipboard.extra.reference.service", buildReferenceBundle.getString("flipboard.extra.reference.service"));
        intent.putExtra("flipboard.extra.reference.title", buildReferenceBundle.getString("flipboard.extra.reference.title"));
        startActivity(intent);
    }

    protected final void toggleArchive(FeedItem feedItem) {
        // Shows managed dialog 1001. onCreateDialog creates the ShareDialog, and onPrepareDialog
        // fills it from this bundle each time it is shown.
        showDialog(1001, buildReferenceBundle(feedItem));
    }

    protected final void shareToCurrentAccount(FeedItem feedItem) {
        String currentAccountKey = this.user.getCurrentAccountKey();
        // Does nothing when the user has no current account key.
        if (currentAccountKey != null) {
            shareToAccount(currentAccountKey, feedItem);
        }
    }

    protected final void shareToAccount(String str, FeedItem feedItem) {
        // Only items with a domainUrl are saved. SaveItemCallback receives the service's display
        // title for the account key.
        if (feedItem.domainUrl != null) {
            String serviceName = service.getServiceConfig(String.valueOf(str)).getDisplayTitle();
            service.getSyncService().saveItem(this.user, str, this.section, feedItem, new SaveItemCallback(this, serviceName, str, feedItem));
        }
    }

    /**
     * Marks an item the user flagged; the mark is kept with the item.
     */
    final void markFlagged(FeedItem feedItem) {
        // Only the local flag changes. Nothing is sent from here.
        feedItem.isHidden = true;
    }

    @Override
    protected void onPrepareDialog(int i, Dialog dialog, Bundle bundle) {
        super.onPrepareDialog(i, dialog, bundle);
        if (i == 1001) {
            // The cast relies on onCreateDialog returning a ShareDialog for the same id.
            ShareDialog shareDialog = (ShareDialog) dialog;
            shareDialog.populateShareTargets(bundle);
            shareDialog.setActivity(this);
        }
    }

    /**
     * Returns null here. A subclass that shows a cover image can return it.
     */
    public CoverImage getCoverImage() {
        return null;
    }

    @Override
    protected Dialog onCreateDialog(int i, Bundle bundle) {
        if (i == 1001) {
            return new ShareDialog(this);
        }
        return super.onCreateDialog(i, bundle);
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        if (i == 1) {
            FeedItem pendingItem = this.pendingItem;
            this.pendingItem = null;
            if (i2 == -1 && pendingItem != null) {
                shareToCurrentAccount(pendingItem);
            }
        }
        super.onActivityResult(i, i2, intent);
    }

    public final void setBodyText(TextView textView, String str, List watchSections) {
        // The spannable is created only when the first span is needed. Text with no links takes
        // the plain setText path and gets no movement method.
        SpannableString spannable = null;
        Matcher matcher = AndroidUtil.URL_PATTERN.matcher(str);
        while (matcher.find()) {
            String group = matcher.group();
            if (spannable == null) {
                spannable = new SpannableString(str);
            }
            spannable.setSpan(new URLSpan(group) {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // Each URL span draws in the linkColor resource instead of the default link
                    // color.
                    textPaint.setColor(FeedActivity.this.getResources().getColor(R.color.linkColor));
                }
            }, matcher.start(), matcher.end(), 0);
        }
        if (watchSections != null) {
            Iterator it = watchSections.iterator();
            while (it.hasNext()) {
                ConfigFloatValue watchSection = (ConfigFloatValue) it.next();
                // Only "textLink" entries that have referringText become links.
                if (!(watchSection.type == null || !watchSection.type.equals("textLink") || watchSection.referringText == null)) {
                    String charSequence = watchSection.referringText.toString();
                    // Only the first occurrence is linked. For example, in "see foo and foo" with
                    // referringText "foo", indexOf gives 4 and the span covers 4 to 7.
                    int indexOf = str.indexOf(charSequence);
                    if (indexOf >= 0) {
                        if (spannable == null) {
                            spannable = new SpannableString(str);
                        }
                        spannable.setSpan(new AuthorLinkSpan(this, watchSection), indexOf, charSequence.length() + indexOf, 0);
                    }
                }
            }
        }
        if (spannable != null) {
            // The movement method is what lets the spans respond to taps, so it is set only when
            // spans exist.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannable);
            return;
        }
        textView.setText(str);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // ActionMenuItem entries run their own click listener first. The base class handles the
        // selection only when that listener does not report it as handled.
        if ((item instanceof ActionMenuItem) && ((ActionMenuItem) item).invokeClickListener()) {
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
