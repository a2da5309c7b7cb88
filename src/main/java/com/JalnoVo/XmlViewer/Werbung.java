/*
 * Holds a banner ad and loads it lazily. scheduleShow hides the container for ad-free users who
 * have not turned showWerbung on; otherwise it waits and calls loadAdIfNeeded. That call goes
 * through the ConsentManager when one is set and inflates the AdView, and loadAd then builds a
 * request carrying the consent extras. Inflation failures and failed loads retry after two
 * seconds.
 */
package com.JalnoVo.XmlViewer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import c.a.log.Logger;

public class Werbung extends Fragment
{
    private View container;
    private AdView adView;
    private ConsentManager consentManager;

    private void loadAd()
    {
        // With no ad view yet this falls back to the inflate path, which calls loadAd again once
        // the view exists.
        if (adView == null)
        {
            loadAdIfNeeded();
            return;
        }
        AdRequest.Builder b = new AdRequest.Builder()
            .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
        ;
        ConsentManager cm = this.consentManager;
        if (cm != null)
        {
            // Ad-free buyers get no request at all.
            if (cm.hasAdFree())
            {
                return;
            }
            b = cm.applyConsent(b);
        }
        adView.loadAd(b.build());
    }

    private void inflateAd()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        try
        {
            layoutInflater.inflate(R.layout.werbung, (ViewGroup) container, true);
            adView = (AdView) container.findViewById(R.id.adView);
        }
        catch (Exception x)
        {
            Logger.error("Werbung", "inflate", x);
        }
        // A failed inflate retries: scheduleRetry calls loadAd, which finds adView null and starts
        // inflating again through loadAdIfNeeded.
        if (adView == null)
        {
            scheduleRetry();
            return;
        }
        adView.setAdListener(new AdListener(){
            public void onAdFailedToLoad(int error) {
                scheduleRetry();
            }
        });
        loadAd();
    }

    private void scheduleRetry()
    {
        View v = this.container;
        if (v == null)
        {
            return;
        }
        // The delay 1000 << 1 is 2000 ms; a null container means the fragment has no view, and
        // nothing is retried.
        v.postDelayed(new Runnable(){
            public void run() {
                loadAd();
            }
        }, 1000 << 1);
    }

    public void scheduleShow()
    {
        if (container == null)
        {
            return;
        }
        ViewerConfig vc = ViewerConfig.instance;
        if (vc.store == null)
        {
            return;
        }
        // Both conditions are needed: an ad-free store with showWerbung on still shows ads.
        if (vc.store.isAdFree() && !vc.showWerbung.get())
        {
            FirebaseAnalytics a = FirebaseAnalytics.getInstance(getActivity());
            if (a != null)
            {
                a.a("noAd", null);
            }
            View w = this.container;
            if (w != null)
            {
                w.setVisibility(View.GONE);
            }
            return;
        }
        // The delay is 2000 ms normally; on first use the flag is cleared and the delay is 1000 <<
        // 5, which is 32000 ms.
        long delay = 1000 << 1;
        if (ViewerConfig.instance.firstUse.get())
        {
            ViewerConfig.instance.firstUse.set(false);
            delay = 1000 << 5;
        }
        container.postDelayed(new Runnable(){
            public void run() {
                loadAdIfNeeded();
            }
        }, delay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.container = inflater.inflate(R.layout.werbung_container, container, false);
        return this.container;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // After an ad-free purchase, an ad that was already inflated is removed from the container
        // when the fragment resumes.
        if (consentManager != null && consentManager.hasAdFree() && (adView != null))
        {
            if (container instanceof ViewGroup)
            {
                ((ViewGroup) container).removeAllViews();
            }
        }
    }

    public void setConsentManager(ConsentManager consentManager)
    {
        this.consentManager = consentManager;
    }

    public void loadAdIfNeeded()
    {
        // Once an AdView exists, repeated calls do nothing.
        if (adView != null)
        {
            return;
        }
        ConsentManager cm = this.consentManager;
        if (cm != null)
        {
            cm.whenReady(new Runnable(){
                public void run()
                {
                    // Checked again when the action runs, because consent and billing callbacks
                    // may set adFree while it waits.
                    if (consentManager.hasAdFree())
                    {
                        return;
                    }
                    inflateAd();
                }
            });
            return;
        }
        inflateAd();
    }
}
