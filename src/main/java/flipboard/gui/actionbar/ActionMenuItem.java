/*
 * Holds a menu item's ids, title, icon, shortcut, check and enabled state, and builds an
 * ImageButton as its on-screen action view only when first asked for. getIcon turns a stored icon
 * resource id into a Drawable on first call and keeps it, and ensureActionView inflates the button
 * from a toggle layout when the item is already checkable and a plain layout otherwise, showing
 * that icon and toasting the title on long click. setCheckedState writes both the checked field
 * and the toggle button, casting the view to FLToggleImageButton. detachActionView pulls the view
 * out of its parent and drops it, so the next ensureActionView builds a new one.
 */
package flipboard.gui.actionbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import flipboard.app.R;
import flipboard.gui.FLToggleImageButton;

public final class ActionMenuItem implements MenuItem {
	int groupId;
	int itemId;
	int order;
	int showAsAction = SHOW_AS_ACTION_IF_ROOM;

	/**
	 * Zero means no icon resource; the id is only turned into a Drawable when getIcon is called.
	 */
	int iconResId;
	Drawable icon;

	Intent intent;

	char alphabeticShortcut;
	char numericShortcut;

	boolean checkable;
	boolean checked;
	boolean enabled = true;

	Context context;
	CharSequence title;
	private OnMenuItemClickListener clickListener;

	/**
	 * Stays null until ensureActionView or setActionView fills it, and is cleared again by
	 * detachActionView.
	 */
	ImageButton actionView;

	public ActionMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
		this.groupId = groupId;
		this.itemId = itemId;
		this.order = order;
		this.title = title;
		this.context = context;
	}

	/**
	 * Returns false when no listener is set; otherwise the listener's own return value says
	 * whether the click was handled.
	 */
	public boolean invokeClickListener() {
		return clickListener != null && clickListener.onMenuItemClick(this);
	}

	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public MenuItem setTitle(int i) {
		title = context.getString(i);
		return this;
	}

	@Override
	public MenuItem setTitle(CharSequence c) {
		title = c;
		return this;
	}

	public ActionMenuItem setIconResId(int resId) {
		iconResId = resId;
		return this;
	}

	@Override
	public Drawable getIcon() {
		// An already held Drawable wins over the resource id: after setIcon(drawable) and then
		// setIcon(resId), getIcon still returns that drawable, since icon is non-null.
		if (icon == null && iconResId != 0) {
			icon = context.getResources().getDrawable(iconResId);
		}
		return icon;
	}

	@Override
	public MenuItem setIcon(Drawable drawable) {
		icon = drawable;
		return this;
	}

	@Override
	public MenuItem setIcon(int i) {
		iconResId = i;
		return this;
	}

	@Override
	public Intent getIntent() {
		return intent;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		this.intent = intent;
		return this;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		numericShortcut = numericChar;
		alphabeticShortcut = alphaChar;
		return this;
	}

	@Override
	public char getNumericShortcut() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public MenuItem setNumericShortcut(char keyCode) {
		numericShortcut = keyCode;
		return this;
	}

	@Override
	public char getAlphabeticShortcut() {
		return alphabeticShortcut;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		alphabeticShortcut = alphaChar;
		return this;
	}

	public ActionMenuItem makeCheckable() {
		checkable = true;
		return this;
	}

	@Override
	public boolean isCheckable() {
		return checkable;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		this.checkable = checkable;
		return this;
	}

	/**
	 * On a non-checkable item this does nothing at all, so setChecked(true) leaves isChecked
	 * false. Otherwise it creates the action view if needed and pushes the state to the toggle
	 * button.
	 */
	public ActionMenuItem setCheckedState(boolean checked) {
		if (checkable) {
			this.checked = checked;
			((FLToggleImageButton) ensureActionView()).setChecked(checked);
		}
		return this;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		return setCheckedState(checked);
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		return this;
	}

	/**
	 * Same effect as setEnabled, but the ActionMenuItem return type lets callers keep chaining the
	 * extra methods without a cast.
	 */
	public ActionMenuItem setEnabledState(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public boolean hasSubMenu() {
		return false;
	}

	@Override
	public SubMenu getSubMenu() {
		return null;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}

	/**
	 * Same as setOnMenuItemClickListener, returning ActionMenuItem for chaining.
	 */
	public ActionMenuItem setClickListener(OnMenuItemClickListener listener) {
		clickListener = listener;
		return this;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setShowAsAction(int actionEnum) {
		showAsAction = actionEnum;
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		this.showAsAction = actionEnum;
		return this;
	}

	@Override
	public MenuItem setActionView(View view) {
		// The view must be an ImageButton; any other view type fails this cast with
		// ClassCastException.
		actionView = (ImageButton) view;
		return this;
	}

	@Override
	public MenuItem setActionView(int i) {
		// Inflates without a parent, so the layout's root must itself be an ImageButton.
		actionView = (ImageButton) View.inflate(context, i, null);
		return this;
	}

	public ImageButton ensureActionView() {
		if (actionView == null) {
			ImageButton view;
			// Whether the toggle layout is used depends on checkable at the moment the view is
			// first built; making the item checkable later does not swap an existing view.
			if (checkable) {
				view = (ImageButton) View.inflate(context, R.layout.action_bar_toggle_button, null);
			} else {
				view = (ImageButton) View.inflate(context, R.layout.action_bar_button, null);
			}
			// If there is neither a Drawable nor an icon resource, getIcon returns null and the
			// button shows no image.
			view.setImageDrawable(getIcon());
			actionView = view;
			view.setId(itemId);
			// The long-click listener shows the item's title in an IconToast and reports the long
			// click as consumed.
			actionView.setOnLongClickListener(new ItemLongClickListener(this));
		}
		return actionView;
	}

	@Override
	public View getActionView() {
		return ensureActionView();
	}

	@Override
	public ActionProvider getActionProvider() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public MenuItem setActionProvider(ActionProvider ap) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean expandActionView() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean collapseActionView() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean isActionViewExpanded() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener ol) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Only a view that currently has a parent is removed and forgotten; an unattached view is kept
	 * and reused by ensureActionView.
	 */
	public void detachActionView() {
		if (actionView != null && actionView.getParent() != null) {
			((ViewGroup) actionView.getParent()).removeView(actionView);
			actionView = null;
		}
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public CharSequence getTitleCondensed() {
		// There is no separate condensed title; the full title is returned.
		return title;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence titleCondensed) {
		return this;
	}
}
