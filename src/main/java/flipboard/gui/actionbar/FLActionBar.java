/*
 * Lays out a custom action bar inside a FrameLayout. The home button and left-gravity children run
 * from the left edge, menu action views run from the right edge, one center-gravity child sits
 * between them, and an optional split bar lines the bottom. setMenu and updateMenu add the action
 * views of shown menu items as children. onMeasure sorts enabled items into primary, secondary and
 * overflow lists, decides which fit, and fills visibleItems and overflowItems for onLayout to
 * position. Items that don't fit reach the user through an ActionOverflowPopup opened by the
 * overflow button or toggleOverflow.
 */
package flipboard.gui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import flipboard.service.FlipboardService;
import flipboard.service.HintManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FLActionBar extends FrameLayout {
    /**
     * The overflow menu button.
     */
    private ImageButton overflowButton;
    /**
     * Menu given to setMenu; while null, onMeasure sorts no items, so nothing is placed on the
     * right.
     */
    protected ActionMenu menu;

    protected View splitBar;
    protected ImageButton homeButton;
    View centerView;
    /**
     * Rebuilt on each onMeasure: enabled items whose showAsAction includes SHOW_AS_ACTION_ALWAYS,
     * shown whatever space is left.
     */
    private final ArrayList<ActionMenuItem> primaryItems;
    /**
     * Rebuilt on each onMeasure: enabled items with a nonzero showAsAction lacking the ALWAYS bit,
     * shown in order only while they fit.
     */
    private final ArrayList<ActionMenuItem> secondaryItems;
    /**
     * Cleared on each onMeasure, then filled with enabled showAsAction-0 items followed by
     * secondary items that did not fit; popups are built from this list.
     */
    List overflowItems;

    /**
     * Views placed from the left edge in list order; setHomeButton puts the home button at index
     * 0, and onMeasure appends left-gravity children once and never clears the list.
     */
    final List leftItems;
    /**
     * Right-side views in placement order: index 0 lands at the right edge and each later entry
     * goes to its left.
     */
    final List visibleItems;

    /**
     * Right padding written onto the rightmost control in onMeasure; defaults to the sum of the
     * divider and button horizontal padding dimensions.
     */
    private int itemPadding;
    Activity activity;
    /**
     * Popup tracked as open; while non-null no second popup is created until dismissOverflow
     * clears it.
     */
    ActionOverflowPopup overflowMenu;
    /**
     * Set by HomeClickListener only while the home selection is being dispatched.
     */
    boolean menuSelecting;

    public FLActionBar(Context context) {
        this(context, null);
    }

    public FLActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is cast to Activity, so a context that is not an Activity makes construction
        // throw ClassCastException.
        this.activity = (Activity) context;
        overflowItems = new ArrayList();

        // The overflow button exists only if the preference forces it, on API 11 to 13, or on API
        // 14 and later without a permanent menu key; otherwise overflowButton stays null and
        // overflow items are reachable only through toggleOverflow.
        boolean alwaysShowOverflow = FlipboardService.instance.prefs.getBoolean("always_show_overflow", false);
        boolean hasHoneycombMenuButton = (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 14);
        boolean modernApiWithoutHardwareButton = ((Build.VERSION.SDK_INT >= 14) && !ViewConfiguration.get(context).hasPermanentMenuKey());
        if (alwaysShowOverflow || hasHoneycombMenuButton || modernApiWithoutHardwareButton) {
            overflowButton = (ImageButton) View.inflate(context, flipboard.app.R.layout.menu_overflow_button, null);
            overflowButton.setImageResource(flipboard.app.R.drawable.gear_button);
            overflowButton.setOnClickListener(new OverflowClickListener(this));
            addView(overflowButton);
        }
        primaryItems = new ArrayList<ActionMenuItem>();
        secondaryItems = new ArrayList<ActionMenuItem>();
        visibleItems = new ArrayList();
        leftItems = new ArrayList();
        // Each dimension is truncated to int separately before they are added.
        itemPadding = (int) getResources().getDimension(flipboard.app.R.dimen.action_bar_divider_padding_horizontal) + (int) getResources().getDimension(flipboard.app.R.dimen.action_bar_button_padding_horizontal);
    }

    /**
     * Takes effect at the next onMeasure, which writes it into the rightmost control's right
     * padding.
     */
    public final void setItemPadding(int padding) {
        itemPadding = padding;
    }

    /**
     * Opens a popup with no anchor view when there are overflow items and none is tracked; every
     * other case, including an empty overflow list, goes to dismissOverflow, which does nothing
     * when no popup is tracked.
     */
    public final void toggleOverflow() {
        if (overflowItems.size() > 0 && overflowMenu == null) {
            overflowMenu = new ActionOverflowPopup(activity, this, null, overflowItems);
            overflowMenu.show();
        } else {
            dismissOverflow();
        }
    }

    /**
     * Returns true only when a tracked popup was dismissed; clearing the field lets the next
     * toggle or overflow tap open a new one.
     */
    public final boolean dismissOverflow() {
        boolean dismissed = false;
        if (overflowMenu != null) {
            dismissed = true;
            overflowMenu.dismiss();
            overflowMenu = null;
        }
        return dismissed;
    }

    /**
     * With the button gone, onMeasure neither reserves room for it nor shows it, leaving
     * toggleOverflow as the only way to reach overflow items.
     */
    public final void removeOverflowButton() {
        if (overflowButton != null) {
            removeView(overflowButton);
            overflowButton = null;
        }
    }

    /**
     * Returns the live list that each onMeasure refills, not a snapshot.
     */
    public final List getOverflowItems() {
        return overflowItems;
    }

    /**
     * Showing inflates the split-bar layout into this bar once and looks it up by id, and applies
     * the theme color on every call; hiding removes and forgets the view, so the next show
     * inflates a new one. Returns the split bar, or null when hidden.
     */
    public final View setSplitBar(boolean show, boolean lightTheme) {
        if (show) {
            if (splitBar == null) {
                View.inflate(getContext(), flipboard.app.R.layout.ab_split_bar, this);
                splitBar = findViewById(flipboard.app.R.id.ab_split_bar);
            }
            if (lightTheme) {
                splitBar.setBackgroundColor(getResources().getColor(flipboard.app.R.color.action_bar_split_bar_light));
            } else {
                splitBar.setBackgroundColor(getResources().getColor(flipboard.app.R.color.action_bar_split_bar));
            }
        } else {
            if (splitBar != null) {
                removeView(splitBar);
            }
            splitBar = null;
        }
        return splitBar;
    }

    /**
     * The home button goes to index 0 of leftItems so it is placed leftmost; the icon and a new
     * click listener are applied on every show call. Hiding removes it from leftItems and the view
     * tree and returns null.
     */
    public final View setHomeButton(boolean show, boolean lightTheme) {
        if (show) {
            if (homeButton == null) {
                homeButton = (ImageButton) View.inflate(getContext(), flipboard.app.R.layout.menu_home_button, null);
                leftItems.add(0, homeButton);
                addView(homeButton);
            }
            if (lightTheme) {
                homeButton.setImageResource(flipboard.app.R.drawable.home_button_light);
            } else {
                homeButton.setImageResource(flipboard.app.R.drawable.home_button);
            }
            homeButton.setOnClickListener(new HomeClickListener(this));
        } else {
            if (homeButton != null) {
                leftItems.remove(homeButton);
                removeView(homeButton);
            }
            homeButton = null;
        }
        return homeButton;
    }

    public final View getHomeButton() {
        return homeButton;
    }

    /**
     * Does nothing when there is no overflow button.
     */
    public final void setOverflowIcon(boolean moreBlack) {
        if (overflowButton != null) {
            overflowButton.setImageResource(moreBlack ? flipboard.app.R.drawable.gear_button_black : flipboard.app.R.drawable.gear_button);
        }
    }
    
    /**
     * Only FrameLayout params are accepted; they extend MarginLayoutParams, so the margin casts in
     * onMeasure and onLayout hold for every child.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams;
    }

    /**
     * Views added without params, such as the overflow and home buttons inflated with a null root,
     * get wrap-content sizes here.
     */
    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new FrameLayout.LayoutParams(p);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int layoutWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        // Reset on every pass; leftItems is not cleared here, so left views collected earlier stay
        // in it.
        centerView = null;
        primaryItems.clear();
        secondaryItems.clear();
        visibleItems.clear();
        overflowItems.clear();

        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                ActionMenuItem item = menu.getItemAt(i);
                // Disabled items join no list and any existing action view is hidden, so they take
                // no space and are never laid out.
                if (item.enabled) {
                    // showAsAction 0 always overflows; the bit test keeps ALWAYS combined with
                    // other flags primary, and any other nonzero value is secondary.
                    if (item.showAsAction == 0) {
                        overflowItems.add(item);
                    } else if ((item.showAsAction & MenuItem.SHOW_AS_ACTION_ALWAYS) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
                        primaryItems.add(item);
                    } else {
                        secondaryItems.add(item);
                    }
                } else {
                    if (item.actionView != null) {
                        item.actionView.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Visible children other than the home button and split bar are checked: exactly CENTER
        // gravity makes a child the center view (the last one wins), and exactly LEFT gravity
        // appends it to leftItems once.
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE && child != homeButton && child != splitBar) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                if (layoutParams.gravity == Gravity.CENTER) {
                    centerView = child;
                }
                if (layoutParams.gravity == Gravity.LEFT && !leftItems.contains(child)) {
                    leftItems.add(child);
                }
            }
        }

        // x ends as the left padding plus each left item's width and horizontal margins, which is
        // where the free area starts.
        int x = getPaddingLeft();
        int maxHeight = 0;
        if (leftItems.size() > 0) {
            for (Iterator leftItemsIt = leftItems.iterator(); leftItemsIt.hasNext(); ) {
                View leftItem = (View) leftItemsIt.next();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftItem.getLayoutParams();
                measureChildWithMargins(leftItem, widthMeasureSpec, 0, heightMeasureSpec, 0);
                x += leftItem.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                maxHeight = Math.max(maxHeight, leftItem.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
            }
        }

        // The rightmost control gets itemPadding as right padding: the overflow button when
        // showAsAction-0 items exist, else the first primary item. The padding stays on the view
        // in later passes.
        View primaryButtonPaddingView = null;
        if (overflowButton != null && overflowItems.size() > 0) {
            primaryButtonPaddingView = overflowButton;
        } else if (primaryItems.size() > 0) {
            primaryButtonPaddingView = primaryItems.get(0).ensureActionView();
        }
        if (primaryButtonPaddingView != null) {
            primaryButtonPaddingView.setPadding(primaryButtonPaddingView.getPaddingLeft(), primaryButtonPaddingView.getPaddingTop(),
                    itemPadding, primaryButtonPaddingView.getPaddingBottom());
        }
        // The last primary item sits leftmost among the primaries, so it gets the divider padding
        // as left margin, which onLayout uses to space the next view.
        if (primaryItems.size() > 0) {
            ((ViewGroup.MarginLayoutParams) primaryItems.get(primaryItems.size() - 1).ensureActionView().getLayoutParams()).leftMargin =
                    (int) getResources().getDimension(flipboard.app.R.dimen.action_bar_divider_padding_horizontal);
        }

        // push sums measured widths, without margins, of everything placed on the right so far;
        // all primary items are shown and counted first.
        int push = 0;
        for (Iterator primaryItemsIt = primaryItems.iterator(); primaryItemsIt.hasNext();) {
            ActionMenuItem item = (ActionMenuItem) primaryItemsIt.next();
            View actionView = item.ensureActionView();
            actionView.setVisibility(View.VISIBLE);
            measureChildWithMargins(actionView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            push += actionView.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, actionView.getMeasuredHeight());
            visibleItems.add(actionView);
        }
        // Width kept free for the center view; the overflow button or single secondary item is not added to push
        int reservedWidth;
        // The button is measured only to learn its width and kept GONE until the secondary loop
        // shows whether anything overflows.
        if (overflowButton != null && (secondaryItems.size() > 1 || overflowItems.size() > 0)) {
            overflowButton.setVisibility(View.VISIBLE);
            measureChildWithMargins(overflowButton, widthMeasureSpec, 0, heightMeasureSpec, 0);
            overflowButton.setVisibility(View.GONE);
            reservedWidth = overflowButton.getMeasuredWidth() + push;
        } else if (secondaryItems.size() == 1) {
            View actionView = secondaryItems.get(0).ensureActionView();
            actionView.setVisibility(View.VISIBLE);
            measureChildWithMargins(actionView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            reservedWidth = actionView.getMeasuredWidth() + push;
        } else {
            reservedWidth = push;
        }


        // maxWidth is the room right-side views may use: everything after the left items, or with
        // a center view that minus its width, floored at 0. For a 720 px bar, x = 100 and a 300 px
        // center view, maxWidth = 320.
        int maxWidth = layoutWidth - x;
        if (centerView != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) centerView.getLayoutParams();
            // The center view is capped at the space left after the left items and reservedWidth.
            centerView.measure(MeasureSpec.makeMeasureSpec(layoutWidth - x - reservedWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            maxHeight = Math.max(maxHeight, marginLayoutParams.topMargin + centerView.getMeasuredHeight() + marginLayoutParams.bottomMargin);
            maxWidth = Math.max(0, layoutWidth - x - centerView.getMeasuredWidth());
        }

        // Once one secondary item does not fit, pastRealDeal sends every later one to the overflow
        // too, keeping the shown ones in menu order. Example: maxWidth 320, primaries 96,
        // secondaries 96 each and a 48 px button: the first gives 192 + 48 = 240 and shows, the
        // second gives 288 + 48 = 336 and overflows with the rest.
        boolean pastRealDeal = false;
        for (Iterator secondaryItemsIt = secondaryItems.iterator(); secondaryItemsIt.hasNext();) {
            ActionMenuItem item = (ActionMenuItem) secondaryItemsIt.next();
            View actionView = item.ensureActionView();
            if (pastRealDeal) {
                actionView.setVisibility(View.GONE);
                overflowItems.add(item);
            } else {
                actionView.setVisibility(View.VISIBLE);
                measureChildWithMargins(actionView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                push += actionView.getMeasuredWidth();
                maxHeight = Math.max(maxHeight, actionView.getMeasuredHeight());
                if (overflowButton != null && (push + overflowButton.getMeasuredWidth() > maxWidth)) {
                    actionView.setVisibility(View.GONE);
                    overflowItems.add(item);
                    pastRealDeal = true;
                } else if (push > maxWidth) {
                    actionView.setVisibility(View.GONE);
                    overflowItems.add(item);
                    pastRealDeal = true;
                } else {
                    visibleItems.add(actionView);
                }
            }
        }
        // The button is inserted at index 0 so onLayout puts it at the right edge, and shown only
        // when something overflowed.
        if (overflowButton != null && overflowItems.size() > 0) {
            visibleItems.add(0, overflowButton);
            overflowButton.setVisibility(View.VISIBLE);
        }

        if (splitBar != null && splitBar.getVisibility() != View.GONE) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) splitBar.getLayoutParams();
            // The split bar is measured with the items' height counted as used, then its height
            // and margins are stacked below them.
            measureChildWithMargins(splitBar, widthMeasureSpec, 0, heightMeasureSpec, maxHeight);
            maxHeight += splitBar.getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
        }

        // Total height padding
        maxHeight = maxHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the full spec size; height is the tallest item plus the split bar and
        // vertical padding.
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), layoutWidth), Math.max(getSuggestedMinimumHeight(), maxHeight));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // right - left is the bar's full width; only the right padding is subtracted later.
        int widthWithoutPadding = right - left;
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();

        if (splitBar != null && splitBar.getVisibility() != View.GONE) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) splitBar.getLayoutParams();
            int boundsWidth = splitBar.getMeasuredWidth();
            int boundsHeight = splitBar.getMeasuredHeight();
            // The split bar is pinned to the bottom, above the bottom padding and its bottom
            // margin.
            int fromBottom = bottom - top - getPaddingBottom() - marginLayoutParams.bottomMargin;
            int shadowLeft = getPaddingLeft() + marginLayoutParams.leftMargin;
            splitBar.layout(shadowLeft, fromBottom - boundsHeight,
                    shadowLeft + boundsWidth,
                    fromBottom);
            // The split bar and its margins are removed from the height the items are centered in.
            innerHeight -= marginLayoutParams.topMargin + marginLayoutParams.bottomMargin + boundsHeight;
        }

        int x = getPaddingLeft();
        int y;
        int offsetX;
        // Left items go left to right, each centered vertically in innerHeight; GONE ones take no
        // space.
        for (Iterator iterator = leftItems.iterator(); iterator.hasNext(); ) {
            View leftItem = (View) iterator.next();
            if (leftItem.getVisibility() == View.GONE) {
                continue;
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftItem.getLayoutParams();
            int boundsWidth = leftItem.getMeasuredWidth();
            int boundsHeight = leftItem.getMeasuredHeight();
            y = getPaddingTop();
            y = ((innerHeight - boundsHeight) / 2) + y;
            offsetX = x + layoutParams.leftMargin;
            leftItem.layout(offsetX, y, offsetX + boundsWidth, boundsHeight + y);
            x = x + boundsWidth + layoutParams.leftMargin + layoutParams.rightMargin;
        }

        // Right-side views are placed right to left from the right padding; afterwards widthLeft
        // is the left edge, less left margin, of the leftmost one.
        int widthLeft = widthWithoutPadding - getPaddingRight();
        for (int i = 0; i < visibleItems.size(); i++) {
            View child = (View) visibleItems.get(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int boundsWidth = child.getMeasuredWidth();
            int boundsHeight = child.getMeasuredHeight();
            y = getPaddingTop();
            y = ((innerHeight - boundsHeight) / 2) + y;
            int childX = widthLeft - layoutParams.rightMargin - boundsWidth;
            child.layout(childX, y, childX + boundsWidth, boundsHeight + y);
            widthLeft = childX - layoutParams.leftMargin;
        }

        if (centerView != null && centerView.getMeasuredWidth() > 0) {
            // centerX is half the full bar width, so padding does not shift the center.
            int centerX = widthWithoutPadding / 2;
            MarginLayoutParams layoutParams = (MarginLayoutParams) centerView.getLayoutParams();
            int boundsWidth = centerView.getMeasuredWidth();
            int boundsHeight = centerView.getMeasuredHeight();
            if (layoutParams.height == LayoutParams.MATCH_PARENT) {
                boundsHeight = innerHeight;
            }
            // Center unless it collides with the right items; stay after the left items otherwise
            if (centerX + (boundsWidth / 2) > widthLeft) {
                // Example with a 720 px bar, a 200 px center view and x = 100: with widthLeft 500
                // it centers at 260; with widthLeft 400 it ends at the right items, starting at
                // 200; with x = 300 and widthLeft 500 it stays at 300.
                x = widthLeft - boundsWidth;
            } else if (x <= centerX - (boundsWidth / 2)) {
                x = centerX - (boundsWidth / 2);
            }
            y = getPaddingTop();
            y = ((innerHeight - boundsHeight) / 2) + y;
            centerView.layout(x, y, x + boundsWidth, boundsHeight + y);
        }
    }

    public final void setMenu(final ActionMenu menu) {
        // Only the first menu set while flipster is enabled gets the default flipster items: like
        // and comment go to the overflow, and share does too when the service is ready, otherwise
        // it is marked disabled.
        if (this.menu == null && FlipboardService.instance.flipsterEnabled) {
            Activity activity = (Activity) getContext();
            activity.getMenuInflater().inflate(flipboard.app.R.menu.flipster_default, menu);
            menu.findItemById(flipboard.app.R.id.action_like).setShowAsAction(0);
            menu.findItemById(flipboard.app.R.id.action_comment).setShowAsAction(0);

            if (FlipboardService.instance.isReady) {
                menu.findItemById(flipboard.app.R.id.action_share).setShowAsAction(0);
            } else {
                menu.findItemById(flipboard.app.R.id.action_share).setEnabledState(false);
            }
        }
        // Action views of the previous menu that are still children are detached before switching.
        if (this.menu != null) {
            for (int i = 0; i < this.menu.size(); i++) {
                View oldView = this.menu.getItemAt(i).actionView;
                if (oldView != null && oldView.getParent() == this) {
                    removeView(oldView);
                }
            }
        }
        this.menu = menu;
        // Only items with a nonzero showAsAction get an action view child; the parent check keeps
        // an attached view from being added again.
        for (int i = 0; i < menu.size(); i++) {
            final ActionMenuItem item = menu.getItemAt(i);
            if (item.showAsAction != 0 && item.ensureActionView().getParent() == null) {
                item.ensureActionView().setOnClickListener(new MenuItemClickListener(this, item));
                addView(item.ensureActionView());
            }
        }
    }

    /**
     * Shows the items added to the menu since it was set, and lays the bar out again.
     */
    public final void updateMenu() {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                ActionMenuItem item = menu.getItemAt(i);
                // Same attachment rule as setMenu, so repeated calls add nothing twice;
                // requestLayout then reruns onMeasure to sort the items.
                if (item.showAsAction != 0 && item.ensureActionView().getParent() == null) {
                    item.ensureActionView().setOnClickListener(new MenuItemClickListener(this, item));
                    addView(item.ensureActionView());
                }
            }
        }
        requestLayout();
        invalidate();
    }

    /** @return The ActionBar's MenuItems, as set by {@link #setMenu(ActionMenu)}. */
    public ActionMenu getMenu() {
        return this.menu;
    }

    /**
     * True only while HomeClickListener is dispatching the home selection.
     */
    public final boolean isMenuSelecting() {
        return menuSelecting;
    }

    /**
     * Asks HintManager to show a hint on each item with ids 1 to 5 that the menu contains, each
     * under its own hint key; missing items are skipped, and nothing happens without a menu.
     */
    public void tagActionButtons() {
        if (menu != null) {
            ActionMenuItem like = menu.findItemById(1);
            if (like != null) {
                HintManager.instance.showHint(like.ensureActionView(), "likeButton");
            }
            ActionMenuItem share = menu.findItemById(2);
            if (share != null) {
                HintManager.instance.showHint(share.ensureActionView(), "shareButton");
            }
            ActionMenuItem comment = menu.findItemById(3);
            if (comment != null) {
                HintManager.instance.showHint(comment.ensureActionView(), "commentButton");
            }
            ActionMenuItem action = menu.findItemById(4);
            if (action != null) {
                HintManager.instance.showHint(action.ensureActionView(), "actionButton");
            }
            ActionMenuItem humanoid = menu.findItemById(5);
            if (humanoid != null) {
                HintManager.instance.showHint(humanoid.ensureActionView(), "humanoidButton");
            }
        }
    }
}
