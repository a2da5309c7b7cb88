/*
 * Holds a plugin's state, filled from its package and activity meta-data. loadInfo reads the
 * version code and manifest values, and checkActivityClass enables entries whose class is an
 * Activity in this app. isEnabledFor combines enabled with the minimum host version and target
 * version checks, both of which are skipped for in-app activities. PluginRegistry calls init for
 * active plugins and onAttach for the others. The host is created lazily, once, through
 * createHost.
 */
package app.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public abstract class PluginInfo 
{
	public static interface PluginHook
	{
	}
	
	private boolean enabled=false;
	
	private int minVersionCode=1;
	private String minVersionName="1.0";
	private int versionCode;
	private int targetVersionCode=1;
	/**
	 * Set only by checkActivityClass; it exempts the plugin from both version checks.
	 */
	private boolean activity=false;
	private PluginHost host;
	private PackageInfo packageInfo;
	private ActivityInfo activityInfo;
	private String packageName;
	/**
	 * Makes createHost run at most once, even when it returns null.
	 */
	private boolean metaLoaded;
	private int icons;
	private PluginRegistry registry;
	private void ensureHost() {
		if(!metaLoaded) {
			metaLoaded=true;
			host=createHost();
		}
	}
	protected PluginHost createHost() {
		return null;
	}
	/**
	 * Example: enabled, with minVersionCode 5 and host version 4, gives false.
	 */
	public boolean isEnabledFor(int currentHostVersion) {
		return enabled && !needsNewerVersion(currentHostVersion) && !needsUpdate();
	}
	public void checkActivityClass() {
		//just check if class is valid, do not load from PackageManager
		try {
			// A missing class throws ClassNotFoundException, which is caught and leaves enabled
			// and activity unchanged.
			Class<?> clazz=Class.forName(getClassName());
			if(clazz!=null&&Activity.class.isAssignableFrom(clazz)) {
				enabled=true;
				activity=true;
			}
		} catch(ClassNotFoundException e) {
		}
			
	}
	public boolean isHidden() {
		return false;
	}
	public final boolean hasHost() {
		ensureHost();
		return (host!=null);
	}
	public abstract String getClassName();

	public boolean needsNewerVersion(int currentHostVersion) {
		//activity class found in this app, no version check
		if(activity) return false;
		return (minVersionCode>currentHostVersion);
	}
	public boolean needsUpdate() {
		//activity is always valid
		if(activity) return false;
		// Without package info no update is reported.
		if(packageInfo==null) return false;
		return (versionCode<targetVersionCode);
	}
	
	protected void loadInfo(String name, PackageManager pm, ActivityInfo ai) 
	{
		packageName=ai.packageName;
		// enabled is set before any lookup, so a package that cannot be found still leaves the
		// plugin enabled, with packageInfo null.
		enabled=true;
		activityInfo=ai;
		
		try {
			packageInfo=pm.getPackageInfo(packageName,0);
			versionCode=packageInfo.versionCode;
			String versionName=packageInfo.versionName;
		} catch(PackageManager.NameNotFoundException e) {
		}

		Bundle metaData=ai.metaData;
		
		if(metaData==null) {
			return;
		}
		
		// minVersionName is read as a string, and if absent as a positive float, so 1.5 becomes
		// "1.5". An exception keeps the values read so far.
		try {
			minVersionCode=metaData.getInt("minVersionCode",1);
			minVersionName=ai.metaData.getString("minVersionName");
			if(minVersionName==null) {
				float fminVerName=ai.metaData.getFloat("minVersionName",0);
				if(fminVerName>0) minVersionName=Float.toString(fminVerName);
			}
		} catch(Exception e) {
		}

		try {
			icons=ai.metaData.getInt("icons",0);
			enabled|=(icons!=0);
		} catch(Exception e) {
		}
	}
	
	
	final void init(PluginRegistry registry) {
		// Stores the registry, then calls the onInit hook.
		this.registry=registry;
		Context ctx=registry.context;
		onInit();
	}
	protected void onInit() {
		
	}
	void onAttach(Context ctx) {
		
	}

	public void setListener(PluginHook listener) {
		
		
	}
	
	public class PluginHost {

		public PluginHost(int versionCode,int minVersionCode,String versionName) {
			
		}
		
	}
	
}
