/*
 * Routes an activity's options menus, context menus and numbered dialogs. forContext finds the
 * instance through a ContextWrapper chain. Dialog slots register to get sequential ids, which
 * createDialog and prepareDialogSlot map back to slots. prepareContextMenu picks the view's menu
 * and the handlers that accept it; handleContextItem dispatches to them, and finishContextMenu
 * moves the current menu to lastContextMenu.
 */
package com.JalnoVo.Android.Tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.ContextMenu;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class DialogManager
{
	// Ids handed out to dialog slots start at this value
	private static final int DIALOG_BASE = 2067;

    private KeyedMultiMap<MenuItemBinding> itemBindings;
	private ArrayList<MenuCallback> menuCallbacks;
	private KeyedMultiMap<MenuHandler> menuActions;
	private ArrayList<DialogSlot<?>> dialogSlots;
	private ArrayList<MenuHandler> contextActions;
	/**
	 * Weak keys let an entry go once its view is garbage collected, with no explicit removal.
	 */
	private WeakHashMap<View, MenuBase> contextMenus;
	/**
	 * lastContextMenu keeps the menu after finishContextMenu, so item selections made later still
	 * reach it.
	 */
	private MenuBase lastContextMenu;
	private MenuBase currentContextMenu;

	public final Activity activity;

	private Integer menuResId;

	public class ContextInfo
	{
	    public final View view;
        public final Menu menu;

        ContextInfo(View view, Menu menu, ContextMenu.ContextMenuInfo menuInfo)
        {
            this.view = view;
            this.menu = menu;
        }
    }

	public DialogManager(Activity activity) {
		if (activity == null)
			throw new NullPointerException();

		this.activity = activity;
		initCollections();
	}

	/**
	 * Recurses through getBaseContext until it reaches a DialogActivity, or returns null when the
	 * chain ends at another kind of context.
	 */
	public static DialogManager forContext(Context context)
	{
		if (context instanceof DialogActivity)
			return ((DialogActivity) context).menuDelegate;
		if (context instanceof ContextWrapper)
			return forContext(((ContextWrapper) context).getBaseContext());
		return null;
	}

	private DialogSlot<?> findDialogSlot(int id)
	{
		// Slots sit in registration order, so id 2069 maps to index 2; ids below the base or past
		// the list give null.
		int index = id - DIALOG_BASE;
		if (index >= 0 && index < dialogSlots.size())
			return dialogSlots.get(index);
		return null;
	}

	private void initCollections()
	{
		itemBindings = new KeyedMultiMap<MenuItemBinding>();
		menuCallbacks = new ArrayList<MenuCallback>();
		contextMenus = new WeakHashMap<View, MenuBase>();
		menuActions = new KeyedMultiMap<MenuHandler>();
		dialogSlots = new ArrayList<DialogSlot<?>>();
		contextActions = new ArrayList<MenuHandler>();
	}

	public void bindItem(int menuItemId, MenuItemBinding binding)
	{
		itemBindings.put(menuItemId, binding);
	}

	public final boolean prepareContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo origInfo)
	{
		// Previous menu state is dropped first, so a view with no registered menu leaves nothing
		// stale for handleContextItem.
		currentContextMenu = null;
		lastContextMenu = null;
		contextActions.clear();

		currentContextMenu = contextMenus.get(view);
		if (currentContextMenu == null)
			return false;
		ContextInfo menuInfo = new ContextInfo(view, menu, origInfo);
        if (!currentContextMenu.isMenuAvailable(menuInfo))
			return false;

		inflateMenu(currentContextMenu.menuResId, menu);

		// Only handlers whose onCreateMenu returns true are tied to this menu and kept for item
		// dispatch.
		if (menuActions.containsKey(currentContextMenu.menuResId))
		{
			MenuInflater inflater = activity.getMenuInflater();
			for (MenuHandler action : menuActions.valuesFor(currentContextMenu.menuResId))
				if (action.onCreateMenu(inflater, menuInfo))
				{
					action.menuState = currentContextMenu;
					contextActions.add(action);
				}
		}

		currentContextMenu.createContextMenu(menu, menuInfo);
		return true;
	}
	
	public final Dialog createDialog(int id)
	{
		DialogSlot<?> slot = findDialogSlot(id);
		return (slot == null) ? null : slot.buildDialog();
	}
	
	public final boolean prepareOptionsMenu(Menu menu)
	{
		// Without a resource id, no callback runs and the method returns false.
		if (!inflateDefaultMenu(menu))
			return false;

		for (int i = 0; i < menuCallbacks.size(); ++i)
			menuCallbacks.get(i).onPrepareMenu(menu);
		return true;
	}
	
	protected void inflateMenu(int sourceId, Menu menu)
	{
		activity.getMenuInflater().inflate(sourceId, menu);
	}

	public boolean inflateMenus(int sourceId, Menu menu)
	{
		if (menu == null)
			return false;

		MenuItemBinding.bindMenuItems(menu, itemBindings);

		for (MenuCallback callback : menuCallbacks)
			callback.onInflateMenu(sourceId, menu);

		return true;
	}
	
	public boolean handleContextItem(MenuItem item)
	{
		// Because |= does not short-circuit, every receiver is offered the item even after one
		// handles it; the result is true if any did.
		boolean handled = false;
		if (currentContextMenu != null)
			handled = currentContextMenu.dispatchItemSelected(item);
		if (lastContextMenu != null)
			handled |= lastContextMenu.dispatchItemSelected(item);
		for (MenuHandler action : contextActions)
			if (action != null)
				handled |= action.dispatchItemSelected(item);
		return handled;
	}
	
	public void finishContextMenu(Menu menu)
	{
		// The menu is finalized only if it reports this Menu as its own.
		if (currentContextMenu != null && currentContextMenu.isMenuCurrent(menu))
		{
			currentContextMenu.prepareMenu(menu);
			lastContextMenu = currentContextMenu;
			currentContextMenu = null;
		}
	}

	protected boolean inflateDefaultMenu(Menu menu)
	{
		if (menuResId == null)
			return false;
		inflateMenu(menuResId, menu);
		return true;
	}

	void clearAll()
	{
		for (MenuBase contextMenu : contextMenus.values())
			contextMenu.clearHandlers();
		for (MenuHandler handler : menuActions.values())
			handler.clearHandlers();
		// The handlers are cleared before the collections are replaced, and the slot list
		// restarts, so the next slot registered gets the base id again.
		initCollections();
	}

	public boolean dispatchItemSelected(MenuItem item)
	{
		boolean handled = false;

		for (MenuItemBinding binding : itemBindings.valuesFor(item.getItemId()))
			try
			{
				binding.manager = this;
				if (binding.onItemSelected(item))
                    handled = true;
                binding.manager = null;
			}
			finally
			{
				// The finally block resets manager even when onItemSelected throws, so a binding
				// holds it only during the call.
				binding.manager = null;
			}

		return handled;
	}
	
	public void prepareDialogSlot(int id, Dialog dialog)
	{
		DialogSlot<?> slot = findDialogSlot(id);
		if (slot != null)
			slot.prepareDialog(dialog);
	}

	void bindMenu(int id, Menu menu)
	{
		MenuItemBinding.bindMenuItems(menu, itemBindings);
	}

	void registerDialog(DialogSlot<?> slot)
	{
		// The id is the index plus the base, e.g. the third slot gets 2069, which is the form
		// findDialogSlot expects.
		slot.dialogId = dialogSlots.size() + DIALOG_BASE;
		dialogSlots.add(slot);
	}

	public void setMenuResId(int resId)
	{
		menuResId = resId;
	}

	public boolean showDialog(DialogSlot<?> slot)
	{
		if (slot == null)
			return false;

		if (activity.isFinishing())
			return false;

		try
		{
			activity.showDialog(slot.dialogId);
			// Success means the slot holds a dialog after the call; buildDialog sets that field
			// and the dismiss listener clears it.
			return slot.dialog != null;
		}
		catch (InflateException e)
		{
			System.gc();
			Log.e("DialogManager", "dialog", e);
			return false;
		}
		catch (Exception e)
		{
			Log.e("DialogManager", "dialog", e);
			return false;
		}
	}
}
