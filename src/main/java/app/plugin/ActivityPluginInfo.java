/*
 * Plugin entry for a resolved activity: it takes the class name from the ActivityInfo and loads
 * version and meta-data through loadInfo.
 */
package app.plugin;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class ActivityPluginInfo extends PluginInfo 
{
	private String className;
	
	public ActivityPluginInfo(String name, PackageManager pm, ActivityInfo ai) 
	{
		this.className=ai.name;
		loadInfo(name, pm, ai);
	}
	@Override
	public String getClassName() {
		return className;
	}

	
}
