/*
 * Contents page that shows the user's account, a page counter, an action bar and a grid of section
 * tiles. The constructor builds one tile style that every tile created here shares.
 * onFinishInflate finds the child views. updateTiles then makes the grid match a given list of
 * sections, reusing tiles where it can. While attached, the page listens to network status and
 * user changes, and it unregisters both on detach. setTileHandler must run after inflation,
 * because it writes into tilesContainer. Hints are shown when onStateChanged reports an active
 * state of 0.
 */
package flipboard.gui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import flipboard.app.R;
import flipboard.app.StyleableAttrs;
import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.tracking.HttpNetworkClient;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TOCPage extends RelativeLayout implements StateListener {
    static Logger2 log = Logger2.getLogger("tileflips");

    private Callback userListener;

    private Callback sectionListener;

    /**
     * After each updateTiles call, holds exactly the sections passed in, in their order.
     */
    final List<Section> sections = new ArrayList<Section>();

    protected TileGridView tileStyle;
    protected TOCPage$TilesContainer tilesContainer;
    View refreshButton;
    View secondaryButton;
    protected TextTarget countLabel;
    protected int currentPage, pageCount;

    protected TileSectionHost tileHandler;
    protected int layoutMode;
    protected ScalableFrameLayout addSectionTile;
    protected boolean addSectionVisible = false;

    public TOCPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position in the tocPage styleable. Sizes default to 0 and the
        // text color to -1 when unset, and the two typefaces are looked up by name in the
        // service's font table.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.tocPage);
        tileStyle = new TileGridView();
        tileStyle.titleTextSize = a.getDimensionPixelSize(2, 0);
        tileStyle.subtitleTextSize = a.getDimensionPixelSize(3, 0);
        tileStyle.padding = a.getDimensionPixelSize(4, 0);
        tileStyle.textColor = a.getColor(5, -1);
        tileStyle.titleTypeface = (Typeface) FlipboardService.fontsByName.get(a.getString(9));
        tileStyle.subtitleTypeface = (Typeface) FlipboardService.fontsByName.get(a.getString(10));
        tileStyle.backgroundColor = context.getResources().getColor(R.color.tocTileBackground);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sectionListener = new TOCPageNetworkCallback(this);
        // Fires once right away with the current availability and Wi-Fi state, so the page
        // reflects the network before any change event.
        sectionListener.onEvent(HttpNetworkClient.instance, HttpNetworkClient.instance.isAvailable(), HttpNetworkClient.instance.isConnectedWifi());
        HttpNetworkClient.instance.addStatusListener(sectionListener);

        userListener = new TOCPageUserCallback(this);
        FlipboardService.instance.getUser().addObserver(userListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the same instances that were added. Nulling them lets the next attach create
        // fresh listeners.
        HttpNetworkClient.instance.removeStatusListener(sectionListener);
        sectionListener = null;
        FlipboardService.instance.getUser().removeObserver(userListener);
        userListener = null;
    }

    /**
     * tilesContainer is found in onFinishInflate, so calling this earlier would fail. The grid
     * shares the handler for its empty-click handling.
     */
    public final void setTileHandler(TileSectionHost tileHandler) {
        this.tileHandler = tileHandler;
        this.tilesContainer.tileHandler = this.tileHandler;
    }

    @Override
    protected void onFinishInflate() {
        updateUserInfo(FlipboardService.instance.getUser());

        // The grid is looked up only if not already set. A found grid gets three columns and
        // margins of 1.5 on every side except the bottom.
        if (tilesContainer == null) {
            tilesContainer = (TOCPage$TilesContainer) findViewById(R.id.tilesContainer);
            tilesContainer.setColumnCount(3);
            tilesContainer.setItemMargins(new RectF(1.5f, 1.5f, 1.5f, 0.0f));
        }
        int tileSpacing = getResources().getDimensionPixelSize(R.dimen.tileSpacing);
        tilesContainer.setSpacing(tileSpacing, tileSpacing);

        countLabel = (TextTarget) findViewById(R.id.pageCountLabel);
        if (countLabel != null) {
            countLabel.setText(StringUtil.format(getContext().getString(R.string.pageCountFormat), currentPage, pageCount));
        }
        refreshButton = findViewById(R.id.refreshButton);
        secondaryButton = findViewById(R.id.secondaryButton);

        // The context must be an Activity, because its menu inflater fills the action bar.
        Activity a = (Activity) getContext();
        FLActionBar b = (FLActionBar) findViewById(R.id.action_bar);
        if (b != null) {
            b.setItemPadding((int) getResources().getDimension(R.dimen.actionBarItemPadding));
            ActionMenu t = new ActionMenu(a);
            a.getMenuInflater().inflate(R.menu.toc, t);
            t.findItemById(R.id.menu_settings).setShowAsAction(2);
            t.findItemById(R.id.menu_sync).setShowAsAction(0);

            // The debug and report-issue items are added only when flipsterEnabled is set.
            if (FlipboardService.instance.flipsterEnabled) {
                ((Activity) getContext()).getMenuInflater().inflate(R.menu.extra, t);
                t.findItemById(R.id.menu_debug).setShowAsAction(0);
                t.findItemById(R.id.menu_report_issue).setShowAsAction(0);
            }
            b.setMenu(t);
            b.removeOverflowButton();
        }
        super.onFinishInflate();
    }

    public final void updateUserInfo(User user) {
        // Cover pages and users without a flipboard account are skipped. Otherwise the account
        // description serves as the avatar URL; when it is null, the avatar_default drawable is
        // looked up by name in the app package.
        if (!user.lacksFlipboardAccount() && !(this instanceof TOCCoverPage)) {
            Account sinaAccount = user.getAccountByService("flipboard");
            FLImageView userImage = (FLImageView) findViewById(R.id.userImage);

            if (sinaAccount.getDescription() == null) {
                userImage.setImageResource(getContext().getResources().getIdentifier(
                        "avatar_default", "drawable", FlipboardService.instance.getAppContext().getPackageName()));
            } else {
                userImage.setImageUrl(sinaAccount.getDescription());
            }
            ((FLLabelTextView) findViewById(R.id.userDisplayName)).setText(sinaAccount.getDisplayTitle());
            ((FLLabelTextView) findViewById(R.id.userScreenName)).setText(sinaAccount.getScreenName());
        }
    }

    /**
     * Keeps the current page index and replaces only the total.
     */
    protected final void setPageCount(int pageCount) {
        setPageInfo(currentPage, pageCount);
    }

    /**
     * The label is filled with the index, then the count, and is skipped when the layout has no
     * pageCountLabel.
     */
    protected final void setPageInfo(int ix, int count) {
        currentPage = ix;
        pageCount = count;
        if (countLabel != null) {
            countLabel.setText(StringUtil.format(getContext().getString(R.string.pageCountFormat), currentPage, pageCount));
        }
    }

    /**
     * For each section, the tile from existingTiles is reused, or a new tile is built, in editing
     * state if the handler is editing. Every reused section is removed from existingTiles, so the
     * caller is left holding only the tiles no longer in use. The collected sequence is then
     * passed to reorderChildren in section order.
     */
    void updateTiles(List<Section> sections, Map<?, TileContainer> existingTiles) {
        List<TileContainer> viewSequence = new ArrayList<TileContainer>(sections.size());
        for (Section s : sections) {
            TileContainer container = existingTiles.get(s);
            if (container == null) {
                container = new TileContainer(getContext(), tileStyle, s);
                if (tileHandler.isEditing()) {
                    container.setState(DragState.editing, false);
                }
                this.sections.add(s);
                this.tilesContainer.addView(container);
            } else {
                if (!AndroidUtil.isDescendant(tilesContainer, container)) {
                    // A tile outside this grid must sit directly in another TilesContainer. It is
                    // detached there first, since a view can have only one parent.
                    TOCPage$TilesContainer nonCurrentTilesContainer = (TOCPage$TilesContainer) container.getParent();
                    nonCurrentTilesContainer.removeView(container);
                    existingTiles.remove(container.section);
                    tilesContainer.addView(container);
                } else {
                    existingTiles.remove(container.section);
                }
            }
            viewSequence.add(container);
            // Cleared once the section's tile has been placed, whether the tile is new or reused.
            s.setModified(false);
        }
        TOCPage$TilesContainer.reorderChildren(viewSequence);

        this.tilesContainer.clearDisappearingChildren();
        // A visible add-section tile is raised again after the tiles are rearranged.
        if (addSectionTile != null) {
            // If add tile is visible, bring it to top
            addSectionTile.bringToFront();
        }
        tilesContainer.requestLayout();
        // Replaces the list with the given sections, so the field no longer depends on the adds
        // made during the loop.
        this.sections.clear();
        this.sections.addAll(sections);
    }

    public final void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Sets whether the "Add section" tile is visible.
     */
    public final void setAddSectionVisible(boolean visible) {
        this.addSectionVisible = visible;
        if (visible) {
            // The tile is created only once, so repeated calls with true add no duplicates. It
            // goes through the grid's addView, which appends it last. Hiding the tile forgets it,
            // so the next call with true builds a new one.
            if (addSectionTile == null) {
                addSectionTile = new ScalableFrameLayout(getContext(), tileStyle);
                tilesContainer.addView(addSectionTile);
            }
        } else {
            if (addSectionTile != null) {
                tilesContainer.removeView(addSectionTile);
                addSectionTile = null;
            }
        }
    }

    public final void setAddSectionProgress(int progress) {
        if (addSectionTile != null) { // may not be visible
            // The progress value is shown as the tile's header count.
            addSectionTile.setHeaderCount(progress);
        }
    }

    /**
     * Button hints are shown first. The settings hint needs an action bar whose settings item
     * exists and is enabled. Every tile then gets its hints through the grid.
     */
    protected void tagButtons() {
        HintManager.instance.showHint(findViewById(R.id.tocAccountButton), "tocAccountButton");
        HintManager.instance.showHint(findViewById(R.id.tocRibbonButton), "tocRibbonButton");
        HintManager.instance.showHint(findViewById(R.id.refreshButton), "tocRefreshButton");
        FLActionBar b = (FLActionBar) findViewById(R.id.action_bar);
        if (b != null) {
            ActionMenuItem menuItem = b.getMenu().findItemById(R.id.menu_settings);
            if (menuItem != null && menuItem.isEnabled()) {
                HintManager.instance.showHint(menuItem.ensureActionView(), "tocSettingsButton");
            }
        }
        tilesContainer.tagChildViews();
    }

    @Override
    public final void onStateChanged(boolean active, int newState) {
        // Hints appear only when the page reports an active state of 0.
        if (active && newState == 0) {
            tagButtons();
        }
    }

    @Override
    public final String getName2() {
        // The name is the view's toString value.
        return toString();
    }
}
