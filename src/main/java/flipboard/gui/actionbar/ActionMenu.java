/*
 * Keeps an ordered list of ActionMenuItem objects behind the Menu interface and creates each item
 * itself, giving it the menu's context. Every add overload ends in addItem(groupId, itemId, order,
 * title, index), after resolving a string resource title through the context where one is passed.
 * Lookup and removal scan the list by item id and act on the first match. The order argument is
 * only stored on the item, so list position comes from the insertion index alone.
 */
package flipboard.gui.actionbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

/**
 * Partial implementation of Menu.
 */
public final class ActionMenu implements Menu {
	/**
	 * Resolves title string resources and is handed to every created item, which uses it to load
	 * icons and inflate its view.
	 */
	private Context context;
	private boolean qwertyMode;
	/**
	 * List position is the display order; no sort by the items' order values is ever applied.
	 */
	private ArrayList<ActionMenuItem> items = new ArrayList<ActionMenuItem>();

	public ActionMenu(Context context) {
		this.context = context;
	}

	@Override
	public MenuItem add(int titleResId) {
		return addItem(titleResId);
	}

	/**
	 * Passes ids 0, so several items added this way share item id 0 and findItemById returns only
	 * the earliest of them.
	 */
	public ActionMenuItem addItem(int titleResId) {
		return addItemWithTitleRes(0, 0, 0, titleResId);
	}

	/**
	 * An index of -1 appends; any other index inserts there and shifts later items right, e.g.
	 * with three items index 0 puts the new one first. An index outside 0..size makes ArrayList
	 * throw IndexOutOfBoundsException.
	 */
	public ActionMenuItem addItem(int groupId, int itemId, int order, CharSequence title, int index) {
		ActionMenuItem item = new ActionMenuItem(context, groupId, itemId, order, title);
		if (index == -1) {
			items.add(item);
		} else {
			items.add(index, item);
		}
		return item;
	}

	public ActionMenuItem addItem(int groupId, int itemId, int order, CharSequence title) {
		return addItem(groupId, itemId, order, title, -1);
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleResId) {
		return addItemWithTitleRes(groupId, itemId, order, titleResId);
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		return addItem(groupId, itemId, order, title);
	}

	public ActionMenuItem addItem(int itemId, int titleResId) {
		// Unlike the other overloads this passes index 0, so the item goes to the front: adding A
		// and then B this way leaves [B, A].
		return addItem(0, itemId, 0, context.getString(titleResId), 0);
	}

	public ActionMenuItem addItemWithTitleRes(int groupId, int itemId, int order, int titleResId) {
		return addItem(groupId, itemId, order, context.getString(titleResId));
	}

	@Override
	public MenuItem add(CharSequence title) {
		return addItem(0, 0, 0, title);
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		return null;
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		return null;
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		return null;
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		return null;
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void removeItem(int itemId) {
		// Removes only the first item with this id; further items sharing the id stay, and an
		// unknown id changes nothing.
		ActionMenuItem item = findItemById(itemId);
		if (item != null) {
			items.remove(item);
		}
	}

	@Override
	public void removeGroup(int groupId) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public void setGroupCheckable(int i, boolean bln, boolean bln1) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setGroupVisible(int i, boolean bln) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void setGroupEnabled(int i, boolean bln) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean hasVisibleItems() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Linear scan that returns null when nothing matches; with duplicate ids the one at the lowest
	 * index wins.
	 */
	public ActionMenuItem findItemById(int id) {
		ActionMenuItem item = null;
		for (ActionMenuItem i: items) {
			if (i.itemId == id) {
				item = i;
				break;
			}
		}
		return item;
	}

	@Override
	public MenuItem findItem(int id) {
		return findItemById(id);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int index) {
		return getItemAt(index);
	}

	/**
	 * Index must be within 0..size-1, otherwise ArrayList throws IndexOutOfBoundsException.
	 */
	public ActionMenuItem getItemAt(int index) {
		return items.get(index);
	}

	@Override
	public void close() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
		qwertyMode = isQwerty;
	}
}
