/*
 * Callback that decides whether a plugin package, given by name, is accepted in a context.
 */
package app.plugin;

import android.content.Context;

public interface PluginPredicate
{
	public boolean accepts(Context c,String packageName);
}
