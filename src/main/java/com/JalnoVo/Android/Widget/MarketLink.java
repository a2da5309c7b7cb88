/*
 * An ImageView that opens a store page when clicked. openMarket first tries a URI with the market
 * scheme and details, then falls back to a web store address with the same details, and reports
 * each stage to an optional ResultListener. The platform click listener is an internal one, which
 * runs onMarketClick and then any listener the caller set. When replaceIcon is on (the default),
 * one static IconLoader looks up the icon of the activity that handles market URIs once, on a
 * background thread, and applies it to every waiting link on its UI thread through
 * ApplyIconRunnable. Links created after that get the stored result right away.
 */
package com.JalnoVo.Android.Widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MarketLink extends ImageView {
	public interface ResultListener {
		/**
		 * Google Playの起動を開始する
		 */
		void onLaunching();
		
		/**
		 * マーケットのアイコンを取得できなかった
		 */
		void onFallback();
		
		/**
		 * Google/Webいずれも呼び出しに失敗した
		 */
		void onFailed();
	}
	
	private String details;   // path appended to market://
	
	private ResultListener resultListener;
	
	/**
	 * Can be overridden; a disabled view opens nothing.
	 */
	protected void onMarketClick() {
		if (isEnabled()) openMarket();
	}

    /**
     * MarketLinkコンストラクタ
     */
	public MarketLink(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes( attrs, ResourceStyleables.MarketLink );
        setDetails(a.getString(ResourceStyleables.MarketLink_details));
        boolean replaceIcon = a.getBoolean(ResourceStyleables.MarketLink_replaceIcon, true);
        a.recycle();
        // Registered through super because this class's setOnClickListener only stores the
        // caller's listener, which this internal listener calls after onMarketClick.
        super.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onMarketClick();
				if(clickListener != null) clickListener.onClick(v);
			}
		});
    	if(replaceIcon) iconLoader.requestIcon(this);

	}

	public MarketLink(Context context, AttributeSet attrs) {
        this(context, attrs, AttrResources.marketLinkStyle);
    }
	
	/**
	 * Returns true as soon as a launch call does not throw. onLaunching is called before the first
	 * attempt, and onFailed only after both attempts have thrown.
	 */
	public boolean openMarket() {
    	final String url = "market://" + details;
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
    	final Context ctx = getContext();
    	final Activity act = (ctx instanceof Activity) ? (Activity)ctx : null;
    	try {
    		if (resultListener!=null) resultListener.onLaunching();
    		marketIntent.setData(Uri.parse(url));
    		// An Activity context launches through startActivityForResult so the result returns to
    		// it; any other context uses startActivity.
    		if(act != null) act.startActivityForResult(marketIntent, 0x3400);
    		else ctx.startActivity(marketIntent);
    		return true;
		} catch (Exception ex1) {
			Log.e("marketLink", "callApp", ex1);
		}
		
		try {
			// The fallback reuses the same intent and only replaces its data with the web store
			// path plus the same details.
			marketIntent.setData(Uri.parse("http://play.google.com/store/apps/" + details));
			if(act != null) act.startActivityForResult(marketIntent, 0x3400);
    		else ctx.startActivity(marketIntent);
    		return true;
		} catch (Exception ex2) {
			Log.e("marketLink", "callWeb", ex2);
		}
        if (resultListener!=null) resultListener.onFailed();
        return false;
	}
    
    public void setPackageFromContext() {
		setPackage(getContext().getPackageName());
	}

	public String getDetails() {
		return details;
	}

    public void setDetails(String details) {
    	this.details = details;
    }

    private OnClickListener clickListener;
    @Override
    public void setOnClickListener(OnClickListener l){
    	clickListener = l;
    }
    public void setPackage(String name) {
		// The name becomes the details value "details?id=" plus that name, which both launch URIs
		// append.
		details = "details?id=" + name;
	}
    
    public void setResultListener(ResultListener listener) {
    	resultListener = listener;
    }

    /**
     * Shared by every MarketLink, and also used as the lock that guards pendingLinks, icon and
     * loadFailed.
     */
    private static IconLoader iconLoader = new IconLoader();
    private static class IconLoader {
    	Drawable icon;
    	boolean loadFailed;
    	
    	/**
    	 * Non-null only while a load is running; links that ask for an icon during a load wait
    	 * here.
    	 */
    	private ArrayList<MarketLink> pendingLinks;

    	/**
    	 * Returns true once a result exists, either an icon or a failed lookup, so no second load
    	 * starts. After a failure, the posted runnable calls onFallback on this link's listener.
    	 */
    	private boolean applyCachedIcon(MarketLink link) {
    		if(loadFailed) {
    			// A failed lookup is reported to this link's listener too.
    			link.new ApplyIconRunnable();
    			return true;
    		}
    		final Drawable drawable = icon;
        	if(null == drawable) return false;
        	try {
    			link.setImageDrawable(drawable);
			} catch (Exception e) {
			}
			return true;
    	}

    	public void requestIcon(MarketLink link) {
    		if(applyCachedIcon(link)) return;

    		synchronized(iconLoader) {
    			// The first request starts one loader thread, and later requests during that load
    			// only join the list.
    			if(null != pendingLinks) {
    				pendingLinks.add(link);
    			} else {
    				pendingLinks = new ArrayList<MarketLink>();
    				pendingLinks.add(link);
    				new Thread(new Runnable() {
    					@Override
    					public void run() { loadIcon(); }
    				}).start();
    			}
    		}
    	}
    	
    	/**
    	 * アイコンのロードとViewへの適用
    	 */
    	protected void loadIcon() {
    		Drawable loadedIcon = null;

    		try{
    			// The PackageManager comes from the first waiting link's context.
    			final PackageManager packageManager = pendingLinks.get(0).getContext().getPackageManager();
    			final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
    			marketIntent.setData(Uri.parse("market://search?q=test"));
    			
    			// do/while(false) is used as a block that can be left with break. It first asks
    			// for the activity icon for the intent, then tries each resolved activity until
    			// one gives an icon.
    			do{
    				// 計算中はロックせず読むだけ。
    				try {
    					loadedIcon = packageManager.getActivityIcon(marketIntent);
    				} catch (Exception e) {
    				}
    				if(null != loadedIcon) break;

    				try {
    					final List<ResolveInfo> list = packageManager.queryIntentActivities(marketIntent, 0);
    					for(ResolveInfo item:list) {
    						loadedIcon = item.loadIcon(packageManager);
    						if(null != loadedIcon) break;
    					}
    				} catch (Exception e) {
    				}
    			}while(false);
    		} catch (Exception e) {
    		}
    		
			// 計算終わり
			synchronized(iconLoader) {
				icon = loadedIcon;
				// アイコンが取得できなかった場合も、以後の要求では待たない
				loadFailed = (loadedIcon==null);

				// Each runnable posts itself from its constructor, so the icon is applied on each
				// view's UI thread. Under the lock, so no request joins the list while it is read.
				for(MarketLink link: pendingLinks) {
					link.new ApplyIconRunnable();
				}

				// Clearing the list ends the load; icon or loadFailed now holds the result, so
				// later requests are answered by applyCachedIcon.
				pendingLinks = null;
			}
    	}
    	
    }    
    /**
     * Posting from the constructor means creating the object is enough; run then applies the
     * shared icon, or calls onFallback when there is none.
     */
    private class ApplyIconRunnable implements Runnable {
    	public ApplyIconRunnable() {
			try {
				post(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			try {
				if (iconLoader.icon != null) setImageDrawable(iconLoader.icon);
				else if (resultListener != null) resultListener.onFallback();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
}
