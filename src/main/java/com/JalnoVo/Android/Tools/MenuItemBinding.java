package com.JalnoVo.Android.Tools;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base class for a dynamic binding between the activity and a menu item.
 */
public abstract class MenuItemBinding
{
	protected boolean hideWhenDisabled = false;

	DialogManager manager;
	DialogManager.ContextInfo menuInfo;

	/**
	 * Takes care of menu item enabling, visibility and icon level assignment
	 * based on the MenuItemBindings bound to it.
	 */
	static void bindMenuItems(Menu menu, KeyedMultiMap<MenuItemBinding> bindings)
	{
		if ((menu == null) || (bindings == null))
			return;

		for (int i = 0, e = menu.size(); i < e; ++i)
		{
			MenuItem item = menu.getItem(i);
			if (item == null)
				continue;
			if (item.hasSubMenu())
				bindMenuItems(item.getSubMenu(), bindings);

			int id = item.getItemId();

			// Let MenuItemBindings filter enablement by item
			if (bindings.containsKey(id))
			{
				boolean enabled = false;
				int iconLevel = 0;
				boolean hideWhenDisabled = false;

				for (MenuItemBinding binding : bindings.valuesFor(id))
				{
					// Any enabling binding enables the item. Hiding is requested only by bindings
					// that report disabled.
					if (binding.isEnabledFor(item))
						enabled = true;
					else
						hideWhenDisabled |= binding.hideWhenDisabled;

					iconLevel = Math.max(iconLevel, binding.getIconLevel());
				}

				item.setEnabled(enabled);
				// Visible if enabled, or if no disabled binding asked to hide it.
				item.setVisible(enabled || !hideWhenDisabled);
				// The highest level among the bindings wins. Level 0 leaves the icon as it is.
				if (iconLevel > 0)
				{
					Drawable img = item.getIcon();
					if (img != null)
						img.setLevel(iconLevel);
				}
			}
		}
	}

	protected int getIconLevel()
	{ return 0; }

	public abstract boolean onItemSelected(MenuItem item);

	public boolean isEnabledFor(MenuItem item)
	{ return true; }
}
