/*
 * Keeps a title-bar menu's items in an ArrayList and implements Android's Menu and SubMenu
 * contracts over it. Every add overload ends in the four-argument add, which appends a new
 * SimpleMenuItem. addSubMenu builds a child SimpleMenu and links it with its item in both
 * directions. Group calls walk the list and change each matching item, findItem searches
 * depth-first into submenus, and performIdentifierAction uses findItem to run an item. Header,
 * shortcut and intent-option calls are accepted but only return this or a fixed value.
 */
package com.JalnoVo.Android.Tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;

/**
 * In-memory menu for the title bar and its drop-down. Items keep the order they were added in;
 * a submenu is a SimpleMenu hanging off its item.
 */
public class SimpleMenu implements SubMenu {
    /**
     * Package-private so SimpleMenuItem can read it through its menu to resolve text, drawables
     * and layouts and to start intents.
     */
    final Context context;
    /**
     * List order is insertion order; the order argument is stored on each item but never used to
     * sort.
     */
    private final ArrayList<SimpleMenuItem> items = new ArrayList<SimpleMenuItem>();
    private SimpleMenuItem parentItem; // item of this submenu, null for a top menu

    public SimpleMenu(Context context) {
        this.context = context;
    }

    /**
     * Same as getItem but typed as SimpleMenuItem, so callers need no cast; a bad index throws
     * IndexOutOfBoundsException.
     */
    public SimpleMenuItem itemAt(int index) {
        return items.get(index);
    }

    /**
     * drops every item with this id
     */
    public void excludeItem(int id) {
        // Walks backwards so a removal never shifts an unvisited item; a forward loop over ids [5,
        // 5] would skip the second one. Only this menu's list is searched.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getItemId() == id) items.remove(i);
        }
    }

    private boolean performItem(SimpleMenuItem item) {
        // An unknown id (null item) or a disabled item gives false without running anything; an
        // enabled item with neither listener nor intent also gives false.
        return item != null && item.isEnabled() && item.invoke();
    }


    @Override
    public MenuItem add(CharSequence title) {
        // Group, id and order all default to 0, so items added this way share id 0 and
        // excludeItem(0) removes all of them at once.
        return add(0, 0, 0, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        return add(0, 0, 0, titleRes);
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        // No uniqueness check: several items can carry the same id, and findItem then returns the
        // first one it reaches.
        SimpleMenuItem item = new SimpleMenuItem(this, groupId, itemId, order, title);
        items.add(item);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        // The string resource is resolved once here; the item stores the resulting text, not the
        // resource id.
        return add(groupId, itemId, order, context.getText(titleRes));
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return addSubMenu(0, 0, 0, title);
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return addSubMenu(0, 0, 0, titleRes);
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        // The cast holds because the four-argument add always creates a SimpleMenuItem.
        SimpleMenuItem item = (SimpleMenuItem) add(groupId, itemId, order, title);
        SimpleMenu sub = new SimpleMenu(context);
        // Set before returning so the submenu's setIcon and getItem reach the item that opens it.
        sub.parentItem = item;
        item.setSubMenu(sub);
        return sub;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return addSubMenu(groupId, itemId, order, context.getText(titleRes));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
                                Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        // Returning 0 reports that no items were added; outSpecificItems is left untouched.
        return 0;
    }

    /**
     * Matched by id alone, like excludeItem.
     */
    @Override
    public void removeItem(int id) {
        // Submenu items are not removed, unlike findItem, which does descend into them.
        excludeItem(id);
    }

    @Override
    public void removeGroup(int groupId) {
        // Backwards for the same reason as excludeItem; group 0 is the default of the short add
        // overloads, so removeGroup(0) drops all of those items.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getGroupId() == groupId) items.remove(i);
        }
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        // The exclusive flag has no effect here: other items' checked states are left as they are.
        for (SimpleMenuItem item : items) {
            // The item notifies its state listener only if the flag actually changes.
            if (item.getGroupId() == group) item.setCheckable(checkable);
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (SimpleMenuItem item : items) {
            if (item.getGroupId() == group) item.setVisible(visible);
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (SimpleMenuItem item : items) {
            if (item.getGroupId() == group) item.setEnabled(enabled);
        }
    }

    @Override
    public boolean hasVisibleItems() {
        // Only direct items count; visible items inside a submenu of a hidden item do not.
        for (SimpleMenuItem item : items) {
            if (item.isVisible()) return true;
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        // Depth-first: an item's submenu is searched before the next sibling. With top items A (id
        // 1, submenu holding B with id 2) and C (id 2), findItem(2) returns B.
        for (SimpleMenuItem item : items) {
            if (item.getItemId() == id) return item;
            if (item.hasSubMenu()) {
                MenuItem sub = item.getSubMenu().findItem(id);
                if (sub != null) return sub;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int index) {
        // Same element as itemAt, typed as MenuItem to satisfy the interface.
        return items.get(index);
    }

    /**
     * The menu is not shown by itself, so there is nothing to close.
     */
    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        // Shortcut characters stored on items are never matched, so no key event is consumed.
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        // The cast holds because findItem returns only items of this menu or its SimpleMenu
        // submenus; flags are not used.
        return performItem((SimpleMenuItem) findItem(id));
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        // The resolved text is passed on but not stored, because setHeaderTitle(CharSequence) only
        // returns this.
        return setHeaderTitle(context.getText(titleRes));
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        return this;
    }

    @Override
    public void clearHeader() {
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        // On a top-level menu parentItem is null, so the icon is dropped without error.
        if (parentItem != null) parentItem.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        if (parentItem != null) parentItem.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // Null for a top-level menu, non-null for one made by addSubMenu.
        return parentItem;
    }
}
