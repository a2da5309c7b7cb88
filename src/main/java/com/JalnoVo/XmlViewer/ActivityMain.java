/*
 * Runs the main viewer screen by loading an XML document from the launch intent, the clipboard,
 * the document picker or the bundled intro, and feeding its shownNodes through a
 * KnotenZeileAdapter into a lazy list. onCreate binds fragments and views, keeps the launch intent
 * and wires listeners. onResume then loads the first document once and restores the panel scales
 * saved in ViewerConfig. Dragging the panel moves the list between two containers, and loading
 * waits on a runtime permission when the document names one, with a title-bar progress bar shown
 * until the document reports it is done.
 */
package com.JalnoVo.XmlViewer;

import android.app.FragmentManager;
import android.content.ClipData;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.JalnoVo.Android.Tools.CrashReportingLogger;
import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.MenuItemBinding;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.PanoramaSlider;
import com.JalnoVo.Android.Widget.RelativePanel;
import com.JalnoVo.Android.Widget.TeilSelector;
import com.JalnoVo.XmlViewer.parser.XmlDocument;
import com.JalnoVo.XmlViewer.parser.XmlNode;
import com.google.firebase.analytics.FirebaseAnalytics;

import c.a.log.Logger;
import c.a.task.Executable;

import java.io.File;
import java.util.Objects;

public class ActivityMain
	extends DialogActivity
{
    private KnotenZeileAdapter           items = new KnotenZeileAdapter();
    private RelativePanel                panel;
    private PanoramaSlider               panorama;
    private ViewGroup                    topList;
    private ViewGroup                    bottomList;
    private LazyListView                 knotenList;
    private XmlDocument                  document;
    /**
     * Launch intent kept by onCreate and read by the first loadFromIntent; a VIEW intent is
     * cleared once read.
     */
    private android.content.Intent       pendingIntent;
    private boolean                      panelsLocked;
    /**
     * Tracks which layout setBottomLayout last applied, so repeated scale callbacks with the same
     * sign change nothing.
     */
    private boolean                      bottomShown;
    /**
     * False while onResume restores saved scales so that change snaps into place; set true after
     * each layout switch.
     */
    private boolean                      animateNext;
    private FirebaseAnalytics            analytics;
    private LazyListView.ItemSizeResizer unitResizer;
    private MainBar mainBar;
    KnotenPropertyControl propertyControl;
    KnotenTextControl textControl;
    private Werbung adFragment;
    private ConsentManager  adConsent;
    XmlNode selectedNode;
    private ViewerPreferences settings;

	private void setupMenu()
	{
		super.onFeatureChanged(R.menu.main_menu);

        menuDelegate.bindItem(R.id.menuItem_pasteUrl, new MenuItemBinding()
        {
            @Override
            public boolean onItemSelected(MenuItem item)
            {
                if (!pasteFromClipboard())
                    Toast.makeText(ActivityMain.this, R.string.msg_noUrlInClipboard, Toast.LENGTH_LONG)
                        .show();
                return true;
            }
        });
        menuDelegate.bindItem(R.id.menuItem_adConsent, new MenuItemBinding()
        {
            @Override
            public boolean onItemSelected(MenuItem item)
            {
                // Shows the consent form when one is still required; otherwise this item falls
                // back to the About screen.
                if (adConsent.needsConsentForm())
                    adConsent.requestConsentForm();
                else
                    startActivity(new android.content.Intent(ActivityMain.this, ActivityAbout.class));
                return true;
            }
        });

        menuDelegate.bindItem(R.id.menuItem_about, new MenuItemBinding()
        {
            @Override
            public boolean onItemSelected(MenuItem item)
            {
                startActivity(new android.content.Intent(ActivityMain.this, ActivityAbout.class));
                return true;
            }
        });

        menuDelegate.bindItem(R.id.menuItem_open, new MenuItemBinding()
        {
            {
                hideWhenDisabled = true;
            }

            //  only on API 19+
            @Override
            public boolean isEnabledFor(MenuItem item)
            {
                // ACTION_OPEN_DOCUMENT needs KitKat, and with hideWhenDisabled set the item is
                // hidden on older systems.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            }

            @Override
            public boolean onItemSelected(MenuItem item)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    try
                    {
                        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");

                        // Request code 2 is matched in onActivityResult, which loads the picked
                        // URI.
                        startActivityForResult(intent, 2);
                    }
                    catch (Exception ex)
                    {
                        Logger.warnWithError("ActivityMain", "select doc", ex);
                    }
                }
                return true;
            }
        });
    }

	private void setupListeners()
	{
		mainBar.selector.setOnSlideChangedListener(new TeilSelector.OnSlideChangedListener()
		{
			@Override
			public void onSlide(float pos, boolean touch)
			{
				panorama.setSlidePosition(pos);
			}
		});
		mainBar.selector.setOnRangeTeilChangedListener(new TeilSelector.OnTeilValueListener()
		{
			@Override
			public void onValueChanged(int teil)
			{
				// Teil 0 is skipped here; the plain teil listener below refreshes on every change,
				// including 0.
				if (teil != 0)
					knotenList.refreshItems();
			}
		});
		mainBar.selector.setOnTeilChangedListener(new TeilSelector.OnTeilValueListener()
		{
			@Override
			public void onValueChanged(int teil)
			{
				knotenList.refreshItems();
			}
		});
		// Row size is bounded between 10 and 90 with the takeSmaller flag set; onResume later
		// applies the saved size through this resizer.
		unitResizer = new UnitResizer(this, Objects.requireNonNull(knotenList), 10, 90, true);
		knotenList.setUnitResizer(unitResizer);
		knotenList.setSupportMove(false);

		panel.addScaleListener(topList, new RelativePanel.ScaleListener()
		{
			@Override
			public void onScaleChanged(float scale)
			{
				// A positive top-list scale means the top area is open, which switches to the
				// bottom layout; each change is also persisted.
				setBottomLayout(scale > 0);
				saveSizes();
			}
		});
		panel.setPanelSizeListener(new RelativePanel.PanelSizeListener()
		{
			@Override
			public void onPanelSizeChanged(float visibleWidth, float fullWidth, float fullHeight)
			{
				onPanelSize(fullWidth, fullHeight);
			}
		});
		// Needs adConsent already created, which is why onCreate builds it before calling this
		// method.
		adFragment.setConsentManager(adConsent);
		adFragment.scheduleShow();
	}

	private boolean ensurePermission(String permName)
	{
		// Returns true only if the permission is already granted. Otherwise it starts the system
		// request with code 22066 and returns false, leaving onRequestPermissionsResult to start
		// loading.
		if (ContextCompat.checkSelfPermission(this, permName) == PackageManager.PERMISSION_GRANTED)
			return true;
		ActivityCompat.requestPermissions(this, new String[] { permName }, 22066);
		return false;
	}

	private XmlDocument orErrorDocument(XmlDocument document)
	{
		if (document != null)
			return document;
		Toast.makeText(this, R.string.msg_noXml, Toast.LENGTH_LONG).show();
		// Null input yields a document whose root element is error holding the msg_noXml text, so
		// the list still has something to show.
		return XmlDocument.fromString("<error>" + getString(R.string.msg_noXml) + "</error>");
	}

	private boolean reportInvalidUrl(String url)
	{
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, url);
		analytics.logEvent("invalid_url", bundle);
		return false;
	}

	private XmlDocument loadIntro()
	{
		return XmlDocument.fromResource(getResources(), R.raw.intro);
	}

	private void loadInitialDocument()
	{
		// onResume calls this each time; once any document is shown, later resumes keep it and
		// ignore the intent.
		if (document != null)
			return;

		XmlDocument loaded = null;
		// The intent wins, and the intro resource is shown only when the intent gives no document,
		// e.g. a start whose action is neither VIEW nor SEND.
		if ((loaded = loadFromIntent()) == null)
			loaded = loadIntro();
		showDocument(loaded);
	}

	private boolean showDocument(XmlDocument document)
	{
		if (document == null)
			return false;
		// The first document reuses the adapter from onCreate; later ones get a new adapter before
		// being bound.
		if (this.document != null)
			items = new KnotenZeileAdapter();
		this.document = document;
		items.setDataSource(this.document.shownNodes);
		knotenList.setItems(items);

		String permission = this.document.getPermission();
		// Loading starts here only when the document names a permission that is already granted; a
		// pending request hands off to onRequestPermissionsResult.
		if (permission != null && ensurePermission(permission))
			this.document.startLoading();

		// Created for its side effect of registering a close task on the document and showing the
		// title-bar progress bar.
		new ProgressLoader();
		
		return true;
	}
	
	private XmlDocument loadFromUri(Uri uri)
	{
		if (uri == null)
			return null;
		try
		{
			String scheme = uri.getScheme();
			if (scheme == null)
				return null;

			// A file URI must be absolute and point at an existing file. http and https go to
			// fromUrl, content goes to fromContentUri, and any other scheme, such as ftp, returns
			// null.
			if (scheme.equals("file"))
			{
				if (!uri.isAbsolute())
					return null;

				File file = new File(uri.getPath());
				if (!file.exists())
					return null;

				return XmlDocument.fromFile(file);
			}
			if (scheme.equals("http") || scheme.equals("https"))
			{
				return XmlDocument.fromUrl(uri);
			}
			if (scheme.equals("content"))
			{
				return XmlDocument.fromContentUri(this, uri);
			}
		}
		catch(Exception ex)
		{
			// Any exception from the loaders is reported to analytics as invalid_url with the URI
			// text and logged, and the method then returns null.
			reportInvalidUrl(uri.toString());
			Logger.warnWithError("ActivityMain", "loadFromUrl", ex);
		}
		return null;
	}

	private XmlDocument loadFromString(String what)
	{
		if (what == null)
			return null;
		Uri uri;
		if ((uri = Uri.parse(what)) != null)
			return loadFromUri(uri);

		return null;
	}

	private boolean loadFromPicker(Uri uri)
	{
		if (uri == null)
			return false;
		analytics.logEvent("pick_url", null);
		XmlDocument doc = loadFromUri(uri);
		if (doc == null)
			doc = orErrorDocument(doc);
		return showDocument(doc);
	}

	private void moveList(ViewGroup listFrom, ViewGroup listTo)
	{
		// Moves only when the list is currently a child of listFrom, so a second call in the same
		// direction does nothing.
		if (knotenList.getParent() != listFrom)
			return;
		listFrom.removeView(knotenList);
		listTo.addView(knotenList);
	}

	private boolean pasteFromClipboard()
	{
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		if (cm == null || !cm.hasText())
			return false;
		analytics.logEvent("paste_url", null);
		String url = cm.getText().toString();
		XmlDocument document = loadFromString(url);
        if (document == null)
            return reportInvalidUrl(url);
        return showDocument(document);
	}

	private XmlDocument loadFromIntent()
	{
		if (pendingIntent == null)
			return null;
		String action = pendingIntent.getAction();
		XmlDocument document = null;
		if (android.content.Intent.ACTION_VIEW.equals(action))
		{
			String url = pendingIntent.getDataString();
			// Cleared before loading so a VIEW intent is handled once; the SEND branch leaves
			// pendingIntent in place.
			pendingIntent = null;

			analytics.logEvent("view_action", null);
			document = loadFromString(url);
		}
		else if (android.content.Intent.ACTION_SEND.equals(action))
		{
			String mimeType = pendingIntent.getType();
			Uri uri = pendingIntent.getData();
			ClipData cdata = pendingIntent.getClipData();
			// Order of preference is the intent's data URI, then EXTRA_TEXT as a URL for
			// text/plain or as raw XML for text/xml, then the first ClipData item's URI.
			if (uri != null)
			{
				analytics.logEvent("send_uri", null);
				return loadFromUri(uri);
			}
			if ("text/plain".equals(mimeType))
			{
				Logger.info("send", mimeType);
				analytics.logEvent("send_text", null);
				document = loadFromString(pendingIntent.getStringExtra(android.content.Intent.EXTRA_TEXT));
			}
			else if ("text/xml".equals(mimeType))
			{
				Logger.info("send", mimeType);
				analytics.logEvent("send_xml", null);
				String xml = pendingIntent.getStringExtra(android.content.Intent.EXTRA_TEXT);
				document = XmlDocument.fromString(xml);
			}
			else
			{
				if (mimeType == null)
					mimeType = "<null>";
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, mimeType);
				analytics.logEvent("send_unknown", bundle);
			}
			if (document == null && cdata != null)
			{
				if (cdata.getItemCount() > 0)
				{
					ClipData.Item clip = cdata.getItemAt(0);
					if (clip != null)
					{
						Uri fileUri = clip.getUri();
						if (fileUri != null)
						{
							return loadFromUri(fileUri);
						}
					}
				}
			}
		}
		else
			return null;
		// Reached only by VIEW and SEND paths that produced no document, which then show the error
		// document instead of the intro.
		if (document == null)
			document = orErrorDocument(document);
		return document;
	}

	private void saveSizes()
	{
		if (panelsLocked)
			return;
		float topScale = RelativePanel.getScale(topList);
		float bottomScale = RelativePanel.getScale(panorama);
 
        ViewerConfig.instance.topListScale.set(topScale);
        ViewerConfig.instance.bottomListScale.set(bottomScale);
	}

	private void setBottomLayout(boolean showBottom)
	{
		if (bottomShown == showBottom)
			return;
		bottomShown = showBottom;
		if (showBottom)
			moveList(bottomList, topList);
		else
			moveList(topList, bottomList);
		// While the bottom layout is shown, the bar panel's left third is cropped and the
		// selector's teils are disabled. The crop animates only after the first switch.
		mainBar.cropPanel
		.animateCropLeft(bottomShown ? 0.333f : 0, animateNext);
		mainBar.selector.setTeilsEnabled(!bottomShown, 0);
		animateNext = true;
		knotenList.resetLayout();
	}

	private void onPanelSize(float fullWidth, float fullHeight)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
	{
		// Only an OK result for request 2 with data is handled here. Everything else, including a
		// picked URI that loadFromPicker does not show, goes to the superclass.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 2)
			{
				if (data != null && loadFromPicker(data.getData()))
					return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle inState)
	{
		// Set before super.onCreate so logging during the superclass setup already goes to
		// CrashReportingLogger.
		Logger.listener = new CrashReportingLogger();
		super.onCreate(inState);
		analytics = FirebaseAnalytics.getInstance(this);
		ColorPalette.init(this);
		setContentView(R.layout.mainview);
		// ViewerConfig gets the context before restoring saved state, and its store is set to the
		// preferences afterward; onPause and onResume rely on this config.
		ViewerConfig.instance.attachContext(this);
    	ViewerConfig.instance.restoreFromBundle(inState);
		settings = new ViewerPreferences(this);
		ViewerConfig.instance.store = settings;
		FragmentManager manager = getFragmentManager();
		mainBar = (MainBar) manager.findFragmentById(R.id.main_bar);
		propertyControl = (KnotenPropertyControl) manager.findFragmentById(R.id.main_knotenProperties);
		textControl = (KnotenTextControl) manager.findFragmentById(R.id.main_knotenText);
		adFragment = (Werbung) manager.findFragmentById(R.id.main_werbung);
		panel = (RelativePanel) findViewById(R.id.main_panel);
		panorama = (PanoramaSlider) findViewById(R.id.main_panorama);
		topList = (ViewGroup) findViewById(R.id.main_knotenListOben);
		bottomList = (ViewGroup) findViewById(R.id.main_knotenListUnten);
		knotenList = (LazyListView) findViewById(R.id.main_knotenList);
		knotenList.setSelector(new NodeSelector(this, Objects.requireNonNull(knotenList)));
		knotenList.setItems(items);
		pendingIntent = getIntent();
		adConsent = new ConsentManager(this);
        // Both setup steps use the fragments, views and adConsent found above, so they must stay
        // last.
        setupListeners();
        setupMenu();
    }

	@Override
	protected void onPause()
	{
		super.onPause();
        ViewerConfig.instance.zeileSize.set(knotenList.getItemSize());
        ViewerConfig.instance.saveToPrefs();
	}

	/**
	 * Shows the title-bar progress bar for the document current at construction and hides it from
	 * that document's close task. A failed setup drops the reference, so nothing waits on it.
	 */
	private class ProgressLoader
	{
		private XmlDocument document;

		public ProgressLoader()
		{
			document = ActivityMain.this.document;
			if (!showProgress())
				document = null;
		}

		private boolean showProgress()
		{
			if (document == null)
				return false;
			final ProgressBar bar = ActivityMain.this.getTitleBar().getProgressBar();
			if (bar == null)
				return false;

			boolean registered = document.setCloseTask(new Executable()
			{
				@Override
				public void execute()
				{
					hideProgress();
				}
			});
			if (!registered)
				return false;
			bar.setVisibility(View.VISIBLE);
			return true;
		}

		void hideProgress()
		{
			// Visibility is changed on the UI thread only; failures in posting or in finding the
			// bar are ignored.
			document = null;
			// code working on a different thread
			try
			{
				ActivityMain.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							ProgressBar bar = ActivityMain.this.getTitleBar().getProgressBar();
							if (bar != null)
								bar.setVisibility(View.GONE);
						}
						catch (Exception ignore)
						{
						}
					}
				});
			} catch (Exception ignore)
			{
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult)
	{
		// Answers the request from ensurePermission and starts loading whichever document is
		// current.
		if (requestCode == 22066)
		{
			if (document != null)
				document.startLoading();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		loadInitialDocument();
		float topScale = ViewerConfig.instance.topListScale.get().floatValue();
		// If the stored top scale already matches the panel, this returns early, which also skips
		// the row-size restore and the purchase refresh below.
		if (RelativePanel.getScale(topList) == topScale)
			return;

		animateNext = false;
		// A saved top scale of 0 or less hides the top list and gives the panorama full scale 1;
		// otherwise both saved scales are applied.
		if (topScale <= 0)
		{
			RelativePanel.setScale(panorama, 1f);
			RelativePanel.setScale(topList, 0);
		}
		else
		{
            RelativePanel.setScale(panorama, ViewerConfig.instance.bottomListScale.get().floatValue());
			RelativePanel.setScale(topList, topScale);
		}
		int size = ViewerConfig.instance.zeileSize.get().intValue();
		unitResizer.applySize(size);
		adConsent.refreshPurchases();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
    	ViewerConfig.instance.saveToBundle(outState);
	}
}
