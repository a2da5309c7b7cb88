package app.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import c.a.log.StringUtils;

public class PluginRegistry 
{
	/**
	 * Uses the application context when it can be obtained, and otherwise the given one. A null c
	 * fails when the package name is read. Plugin class names are matched against the prefix built
	 * from pluginDomain.
	 */
	public PluginRegistry(Context c, String pluginDomain) {
		Context cc=null;
		try {
			if(c!=null) 
				cc=c.getApplicationContext();
		} catch(Throwable t) {}
		this.context=(cc==null)?c:cc;
		this.appPackage=context.getApplicationInfo().packageName;
		pluginPrefix="com.JalnoVo."+pluginDomain+".Plugin.";
	}
	
	
	final Context context;
	String pluginPrefix;
	private String appPackage;
	private HashMap<String,PluginInfo> pluginsByName=new HashMap<String,PluginInfo>();
	private HashMap<String, PluginInfo> activePlugins;
	private HashMap<String, PluginInfo.PluginHook> listeners=new HashMap<String, PluginInfo.PluginHook>();

	private ArrayList<PluginInfo> readyPlugins=new ArrayList<PluginInfo>();//restart is needed
	private ArrayList<PluginInfo> waitingPlugins=new ArrayList<PluginInfo>(); //update is needed
	private ArrayList<PluginInfo> failedPlugins=new ArrayList<PluginInfo>();
	
	/**
	 * Falls back to version 100 when this app's package cannot be found.
	 */
	private int getHostVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(appPackage, 0).versionCode;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 100;
		}
	}

	/**
	 * Returns the class name if the plugin is hidden or the name starts with the prefix, and null
	 * otherwise, which register treats as a rejection.
	 */
	private String filterPluginName(PluginInfo pi) {
		if(pi==null) return null;
		String name=pi.getClassName();
		if(pi.isHidden()) return name;
		if(name==null||!name.startsWith(pluginPrefix)) return null;
		return name;
	}

	public void load() {
		if(activePlugins!=null) return; //already loaded
		activePlugins=new HashMap<String, PluginInfo>();
		
		PackageManager pm=context.getPackageManager();
		Intent intent=new Intent("jalnovo.intent.action.REGISTER");
		int currentHostVersion=getHostVersionCode();
		
		//add internal plugins
		for(PluginInfo pi:pluginsByName.values()) {
			pi.checkActivityClass();
		}

		
		//add external plugins
		List<ResolveInfo> list= pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY|PackageManager.GET_META_DATA );
		for(int i=0;i<list.size();i++) {
			ResolveInfo ri=list.get(i);
			
			ActivityInfo ai=ri.activityInfo;
			String packageName=ai.applicationInfo.packageName;
			String className=ai.name;
			boolean internal=false;
			// Activities in this app skip the signature check; other packages must match this
			// app's signature.
			if(packageName.equals(appPackage)) {
				internal=true;
			}
			else {
				int signMatch= pm.checkSignatures(appPackage, packageName);
				if(signMatch!=PackageManager.SIGNATURE_MATCH) {
					continue;//error with signatures
				}
			}
			// When the label equals the class name, the application's label is used instead.
			String label= ri.activityInfo.loadLabel(pm).toString();
			if(StringUtils.areEqual(label,ri.activityInfo.name)) { 
				label=ri.activityInfo.applicationInfo.loadLabel(pm).toString();
			}
			// A known class name refreshes its entry. An unknown one needs a package name starting
			// with the prefix, and an unknown internal one throws, because internal plugins must
			// be registered beforehand.
			if(pluginsByName.containsKey(className)) {
				PluginInfo pi= pluginsByName.get(className);
				pi.loadInfo(label, pm, ri.activityInfo);
			} else {
				if(!packageName.startsWith(pluginPrefix)) {
					continue;
				}
				else if(internal) {
					throw new InternalError("internal Plugin Definition missing " + className);
				}
				PluginInfo pi=new ActivityPluginInfo(label,pm, ri.activityInfo);
				pluginsByName.put(className, pi);
			}
		}
		// The order of checks decides the bucket: active, then needs a newer host, then needs an
		// update, then failed only if hasHost yields a host. Plugins matching none are left out.
		// Example: minVersionCode 5 with host version 4 goes to readyPlugins.
		for(PluginInfo pi:pluginsByName.values()) {
			if(pi.isEnabledFor(currentHostVersion)) {
				String className=pi.getClassName();
				activePlugins.put(className, pi);
				// init runs before the listener is set.
				pi.init(this);
				//activePlugin Definition
				if(listeners.containsKey(className)) {
					pi.setListener(listeners.get(className));
				}
			}
			else if(pi.needsNewerVersion(currentHostVersion)) {
				readyPlugins.add(pi);
				//restart needed
				pi.onAttach(context);
			}
			else if(pi.needsUpdate()) {
				waitingPlugins.add(pi);
				//update needed
				pi.onAttach(context);
			}
			else if(pi.hasHost()) {
				failedPlugins.add(pi);
				// failed plugin
				pi.onAttach(context);
			}
			
		}
	}

	/**
	 * Triggers load on first use; a null info counts as inactive.
	 */
	public boolean isActive(PluginInfo info) {
		if(info==null) return false;
		load(); // ensure is loaded
		return activePlugins.containsKey(info.getClassName());
	}
	
	/**
	 * Must run before load for the entry to be checked and merged, since load runs only once.
	 */
	protected void register(PluginInfo pi) {
		String check=filterPluginName(pi);
		if(check==null) return; //pluginName was wrong
		pluginsByName.put(pi.getClassName(), pi);
	}

}
