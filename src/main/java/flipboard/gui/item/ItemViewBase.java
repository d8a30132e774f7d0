/*
 * Binds a feed item into whatever views a subclass layout provides, looking each one up by id and
 * skipping any the layout lacks. onBindViews fills the text, avatar, label and footer, wires the
 * like, author and avatar taps, and then starts listening to contentItem. onAfterBind wires the
 * views that open the item. All taps come back to onClick, which dispatches on the tapped view.
 * Item updates, attachment and activation all lead to refresh, which posts a SelectedStateUpdater
 * to the main thread.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import flipboard.activities.FeedActivity;
import flipboard.app.R;
import flipboard.gui.AnchoredPopup;
import flipboard.gui.FLImageView;
import flipboard.gui.FLToggleImageButton;
import flipboard.gui.StateListener;
import flipboard.gui.TextTarget;
import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.Article;
import flipboard.model.ConfigFloatValue;
import flipboard.model.FeedItem;
import flipboard.model.FeedItemListener;
import flipboard.service.FlipboardService;

/**
 * An item on a section page. It binds what every item layout may hold (title, text, author,
 * avatar, label, footer and like button), keeps the like button in step with the item, opens
 * the item when it is tapped and its author's popup when the author is.
 */
public abstract class ItemViewBase extends ItemContainerView implements View.OnClickListener, StateListener, FeedItemListener {
    /** The item whose content is shown: the primary item of a status or album. */
    protected final FeedItem contentItem;
    /**
     * The group this item is laid out with; nothing in this class assigns it.
     */
    ItemGroup itemGroup;
    protected TextTarget titleView;
    protected TextTarget descriptionView;
    protected TextTarget authorView;
    protected TextTarget labelView;
    protected View avatarView;
    protected View footerView;
    protected FLToggleImageButton likeButton;
    protected FLActionBar actionBar;
    /**
     * True while this view is registered as a listener on contentItem, so it is added once and
     * removed once.
     */
    private boolean listening;

    ItemViewBase(Context context, FeedItem item) {
        super(context, item);
        // contentItem may differ from item, yet likes and taps on the clickable view act on item.
        this.contentItem = item.getPrimaryItem();
    }

    /** Whether the compact form of the layout drops the item's text. */
    protected boolean isCompactModeEnabled() {
        return false;
    }

    public boolean isCompactMode() {
        return false;
    }

    /** A standard layout shows the footer with the author. */
    public boolean isStandardLayout() {
        return true;
    }

    /** The view whose tap opens the item. */
    protected View getClickableView() {
        return this;
    }

    /** The view whose tap opens the item's social card, or null. */
    protected View getSecondaryClickView() {
        return null;
    }

    protected View getFooterView() {
        return findViewById(R.id.footer);
    }

    protected int getLikeButtonId() {
        return R.id.likeButton;
    }

    @Override
    public void onBindViews(int index, int flags) {
        titleView = (TextTarget) findViewById(R.id.title);
        // Each lookup returns null when the layout lacks that view, and bindText then does
        // nothing.
        bindText(titleView, contentItem.getAttributionText());
        descriptionView = (TextTarget) findViewById(R.id.text);
        // Hiding the text needs both the subclass to enable compact mode and compact mode to be
        // on; with the defaults here the text is never dropped.
        bindText(descriptionView, isCompactModeEnabled() && isCompactMode() ? null : contentItem.getUrlKey());
        authorView = (TextTarget) findViewById(R.id.author_name);
        bindText(authorView, contentItem.customLabel);
        avatarView = findViewById(R.id.author_avatar);
        // The avatar is set only when the view is an FLImageView and a URL is present; otherwise
        // it keeps what it had.
        if (avatarView instanceof FLImageView && contentItem.ctaText != null) {
            ((FLImageView) avatarView).setImageUrl(contentItem.ctaText);
        }
        labelView = (TextTarget) findViewById(R.id.label);
        if (labelView != null) {
            // The label is filled at once, on this thread, because the updater is run directly
            // instead of being posted.
            new ItemTextUpdater(this, contentItem.getLabel()).run();
        }
        footerView = getFooterView();
        if (footerView != null) {
            // The footer shows only in a standard layout that has an author label, since
            // customLabel is the author text bound above.
            footerView.setVisibility(isStandardLayout() && contentItem.customLabel != null ? VISIBLE : GONE);
        }
        actionBar = (FLActionBar) findViewById(R.id.action_bar);
        likeButton = (FLToggleImageButton) findViewById(getLikeButtonId());
        if (likeButton != null) {
            // All these taps go to onClick, which tells them apart by identity.
            likeButton.setOnClickListener(this);
        }
        if (authorView != null) {
            ((View) authorView).setOnClickListener(this);
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(this);
        }
        // Binding also starts following changes to the item and refreshes the like state.
        onAttach();
    }

    /** The views that open the item are wired once the subclasses have found theirs. */
    @Override
    protected void onAfterBind() {
        // This runs after the subclasses bind, so an overridden getClickableView can return one of
        // their views.
        View clickable = getClickableView();
        if (clickable != null) {
            clickable.setOnClickListener(this);
        }
        // A long press shows the item's options.
        ((Activity) getContext()).registerForContextMenu(this);
        View secondary = getSecondaryClickView();
        // A secondary view that is also the clickable view gets no second listener; onClick treats
        // it as the secondary view.
        if (secondary != null && secondary != clickable) {
            secondary.setOnClickListener(this);
        }
    }

    private static void bindText(TextTarget view, String text) {
        // A null text hides the view with GONE so that it takes no space; any non-null text, even
        // an empty one, shows it.
        if (view != null) {
            if (text != null) {
                view.setText(text);
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Like toggles the like; the secondary view opens the social card; the clickable view opens
     * the item.
     */
    @Override
    public void onClick(View v) {
        FeedActivity activity = (FeedActivity) getContext();
        // The checks run in order: the like button, then the author and avatar, then the secondary
        // view before the clickable one, so a view that is both is handled as secondary.
        if (v == likeButton) {
            activity.toggleLike(item);
        } else if (v == authorView || v == avatarView) {
            showAuthorPopup(v);
        } else if (v == getSecondaryClickView()) {
            activity.openItem(contentItem, item, itemSource);
        } else if (v == getClickableView()) {
            activity.openItem(item, itemSource);
        }
    }

    /**
     * The popup of the item's author: the item's social card, the author's section when the
     * service links one, and a menu to share the item, show its options or act on its author.
     */
    final void showAuthorPopup(View anchor) {
        FeedActivity activity = (FeedActivity) getContext();
        // Looked up by the content item's service id; it supplies the service title shown in the
        // popup and the author meta.
        Article article = FlipboardService.instance.getServiceConfig(contentItem.serviceId);
        ConfigFloatValue author = contentItem.getAuthorMeta(article);
        AnchoredPopup popup = new AnchoredPopup(anchor, R.layout.flip_menu_popup);
        View menuView = popup.getInflatedView();
        // The popup image reuses the avatar URL and is left as inflated when there is none.
        if (contentItem.ctaText != null) {
            ((FLImageView) menuView.findViewById(R.id.flip_menu_image)).setImageUrl(contentItem.ctaText);
        }
        ((TextTarget) menuView.findViewById(R.id.flip_menu_title)).setText(contentItem.getLabel());
        ((TextTarget) menuView.findViewById(R.id.flip_menu_service_name)).setText(article.getDisplayTitle());
        ((TextTarget) menuView.findViewById(R.id.flip_menu_comment)).setText(contentItem.getAttributionText());
        View socialCard = menuView.findViewById(R.id.flip_menu_comment_group);
        View authorSection = menuView.findViewById(R.id.flip_menu_follow);
        // One listener serves both the social card and the author section, and it is given both
        // views along with the popup and the author.
        ItemActionClickListener listener = new ItemActionClickListener(this, socialCard, popup, activity, contentItem, authorSection, author);
        socialCard.setOnClickListener(listener);
        // The author entry is shown and made clickable only when the item has author meta for this
        // service.
        if (author != null) {
            menuView.findViewById(R.id.flip_menu_follow_item).setVisibility(VISIBLE);
            authorSection.setOnClickListener(listener);
        }
        FLActionBar bar = (FLActionBar) menuView.findViewById(R.id.action_bar);
        bar.setHomeButton(false, false);
        // The bar loses its overflow button and gets the three actions below, all set to show as
        // actions always.
        bar.removeOverflowButton();
        ActionMenu menu = new ActionMenu(activity);
        menu.addItemWithTitleRes(0, R.string.share, 0, R.string.share).setIconResId(R.drawable.share_icon_light)
                .setClickListener(new ShareMenuItemListener(this, activity)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.addItemWithTitleRes(0, R.string.item_options, 0, R.string.item_options).setIconResId(R.drawable.overflow)
                .setClickListener(new EditMenuItemListener(this, activity)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.addItemWithTitleRes(0, R.string.item_author, 0, R.string.item_author).setIconResId(R.drawable.avatar_default)
                .setClickListener(new OpenMenuItemListener(this, activity, contentItem, author, popup)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        bar.setMenu(menu);
        popup.show();
    }

    @Override
    public boolean hasContent() {
        return contentItem != null;
    }

    /** Shows the like state again. */
    @Override
    public void refresh() {
        // The update is posted to the main thread, so refresh can be called from callbacks such as
        // item updates.
        FlipboardService.instance.runOnMainThread(new SelectedStateUpdater(this));
    }

    /** From now on the view follows changes of its item. */
    @Override
    public void onAttach() {
        // The listening flag makes repeated attach calls register only once, although each call
        // still refreshes.
        if (!listening) {
            listening = true;
            contentItem.addListener(this);
        }
        refresh();
    }

    @Override
    public void onDetach() {
        // A detach without an earlier attach does nothing.
        if (listening) {
            listening = false;
            contentItem.removeListener(this);
        }
    }

    @Override
    public final void onItemUpdated(FeedItem feedItem) {
        refresh();
    }

    /** An item on the page that has just become the shown one shows its state again. */
    @Override
    public void onStateChanged(boolean active, int index) {
        // Only an activation with index 0 triggers a refresh; a deactivation leaves the view as it
        // is.
        if (active && index == 0) {
            refresh();
        }
    }

    @Override
    public String getName2() {
        return toString();
    }
}
