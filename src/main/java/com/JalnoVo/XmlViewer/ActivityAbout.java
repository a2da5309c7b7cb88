/*
 * Shows an About dialog: the app label, build variant and version name go into a text view, and
 * four buttons open the store page, an email chooser, the app website or the ad-free purchase. The
 * email subject reuses the version text, so onCreate must fill that text before sendEmail can run.
 * The ConsentManager created in onCreate is read again in onResume to hide the buy button once
 * ad-free is owned.
 */
package com.JalnoVo.XmlViewer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Widget.MarketLink;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ActivityAbout
    extends DialogActivity
{
    private ConsentManager          adConsent;
    private Button                  rateButton;
    private Button                  emailButton;
    private Button                  webButton;
    private Button                  buyButton;
    private MarketLink              marketLink;
    private TextView                versionText;
    /**
     * Request code passed with the email chooser to startActivityForResult.
     */
    private static final int        k_emailCode = 13313;

    /**
     * Builds a mailto SENDTO intent addressed to app_email, with a subject formatted from
     * aa_emailSubject and the shown version line, then wraps it in a chooser.
     */
    private void sendEmail()
    {
        android.content.Intent i = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", getResources().getString(R.string.app_email), null));

        i.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getString(R.string.aa_emailSubject, versionText.getText().toString()));
        android.content.Intent chooser = android.content.Intent.createChooser(i, getString(R.string.aa_emailApp));

        // Verify the intent will resolve to at least one activity
        if (i.resolveActivity(getPackageManager()) != null)
            startActivityForResult(chooser, k_emailCode);
    }

    @Override
    public void onCreate(Bundle inState)
    {
        super.onCreate(inState);

        // Obtains the analytics instance for this context; the returned object is not kept.
        FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_about);
        setTitle(R.string.aa_title);

        PackageManager pacManager = getPackageManager();
        ApplicationInfo appInfo = getApplicationInfo();
        String myPackage = appInfo.packageName;
        String appName = appInfo.loadLabel(getPackageManager()).toString();
        String appVersion = null;
        try
        {
            PackageInfo pacInfo = pacManager.getPackageInfo(myPackage, 0);
            appVersion = pacInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        } ;
        // An empty variant adds nothing, while a non-empty one gets a leading space, so the line
        // reads label, variant and version separated by single spaces.
        String variant = getString(R.string.app_variant);
        if (!TextUtils.isEmpty(variant))
            variant = " " + variant;

        versionText = (TextView) findViewById(R.id.aa_version);
        versionText.setText(appName + variant + " " + appVersion);
        marketLink = (MarketLink) findViewById(R.id.aa_market_link);
        rateButton = (Button) findViewById(R.id.aa_btnRate);
        emailButton = (Button) findViewById(R.id.aa_btnEMail);
        webButton = (Button) findViewById(R.id.aa_btnWeb);
        buyButton = (Button) findViewById(R.id.aa_btnBuy);
        rateButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Points the market link at this app's own package before opening the store.
                    marketLink.setPackageFromContext();
                    marketLink.openMarket();
                }
            }
        );
        emailButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    sendEmail();
                }
            }
        );
        webButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Any failure to start a viewer for app_url, such as no activity handling it,
                    // is swallowed, so the click then does nothing.
                    try
                    {
                        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.app_url)));
                        startActivity(intent);
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
        );
        buyButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // adConsent is assigned at the end of onCreate, before any click can arrive,
                    // so this listener reads a set field.
                    adConsent.purchaseAdFree();
                }
            }
        );
        adConsent = new ConsentManager(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // INVISIBLE rather than GONE keeps the button's space in the layout. This is checked on
        // every resume, so a purchase made elsewhere shows up on return.
        int visible  = adConsent.hasAdFree() ? View.INVISIBLE : View.VISIBLE;
        buyButton.setVisibility(visible);
    }
}
