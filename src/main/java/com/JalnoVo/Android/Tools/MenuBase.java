/*
 * Base class for a context menu whose hooks onCheckAvailable, onCreateContextMenu and
 * onPrepareMenu are overridden by subclasses and called through the final package-private methods.
 * createContextMenu stores the ContextInfo before building the menu and binding item handlers.
 * dispatchItemSelected later hands that stored info to the handlers bound to the chosen item id.
 * itemHandlers starts null, so clearHandlers must run before dispatchItemSelected.
 */
package com.JalnoVo.Android.Tools;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

public class MenuBase {
    public int menuResId;
    /**
     * Set only by createContextMenu, then read by prepareMenu, getMenuInfo and isMenuCurrent.
     */
    DialogManager.ContextInfo menuInfo;

    private KeyedMultiMap<MenuItemBinding> itemHandlers;
    
    final void prepareMenu (final Menu menu) {
        onPrepareMenu(menu, menuInfo);
    }

    final boolean isMenuAvailable(DialogManager.ContextInfo info) {
        return onCheckAvailable(info);
    }

    final void createContextMenu(
    		final ContextMenu menu,
            final DialogManager.ContextInfo info) {
    	menuInfo = info;
    	onCreateContextMenu(menu, info);
    	MenuItemBinding.bindMenuItems(menu, itemHandlers);
    }

    public DialogManager.ContextInfo getMenuInfo() {
        return menuInfo;
    }

    protected void onPrepareMenu(Menu menu, DialogManager.ContextInfo menuInfo) {

    }



    protected boolean onCheckAvailable(DialogManager.ContextInfo menuInfo) {
        return true;
    }

    protected void onCreateContextMenu(ContextMenu menu, DialogManager.ContextInfo menuInfo) {

    }

    /**
     * Compares by identity: true only when a context was stored and it refers to this exact Menu
     * instance.
     */
    public boolean isMenuCurrent(final Menu menu) {
        return menuInfo != null 
        		&& menuInfo.menu == menu;
    }

	boolean dispatchItemSelected(final MenuItem item) {
		DialogManager.ContextInfo info = getMenuInfo(); 
		boolean done = false;
		// Every binding for the id runs even after one returns true, and the result is true if any
		// of them handled the item.
		for (MenuItemBinding binding : itemHandlers.valuesFor(item.getItemId())) {
			try {
				binding.menuInfo = info;
				if (binding.onItemSelected(item)) done = true;
			}
			finally {
				// Clearing in finally keeps a binding from seeing the info outside this call, even
				// when onItemSelected throws.
				binding.menuInfo = null;
			}
		}
		return done;
	}
	
    final void clearHandlers() {
    	// Replaces the map with a new empty one rather than clearing it in place.
    	itemHandlers = new KeyedMultiMap<MenuItemBinding>();
    }

}
