/*
 * Keeps item handlers keyed by menu item id and dispatches a selected item to all of them. Each
 * handler gets the context info of the linked MenuBase only while it runs, or null when no
 * MenuBase is linked. onCreateMenu is a hook for subclasses that by default creates nothing and
 * returns false.
 */
package com.JalnoVo.Android.Tools;

import android.view.MenuInflater;
import android.view.MenuItem;

public class MenuHandler {

	MenuBase menuState;
	
	private KeyedMultiMap<MenuItemBinding> itemHandlers = new KeyedMultiMap<MenuItemBinding>();
	
	public DialogManager.ContextInfo getMenuInfo() {
        return menuState == null ? null : menuState.getMenuInfo();
	}

	boolean dispatchItemSelected(final MenuItem item) {
		DialogManager.ContextInfo info = getMenuInfo(); 
		boolean done = false;
		// Every matching binding runs; the item counts as handled when any one returns true.
		for (MenuItemBinding binding : itemHandlers.valuesFor(item.getItemId())) {
			try {
				binding.menuInfo = info;
				if (binding.onItemSelected(item)) done = true;
			}
			finally {
				binding.menuInfo = null;
			}
		}
		return done;
	}

    final void clearHandlers() {
    	itemHandlers = new KeyedMultiMap<MenuItemBinding>();
    }

    /**
     * menu generation, creates no menu by default
     */
    public boolean onCreateMenu(
    		final MenuInflater inflater,
            final DialogManager.ContextInfo menuInfo) {
        return false;
    }

}
