/*
 * Coordinates the ad consent check with the ad-free product and holds back one caller's action
 * until consent is settled. The constructor asks for the consent status when h() reports it is
 * needed or the testEU flag is set, and it builds the billing client, whose callbacks load the
 * product and set adFree when a purchase matches noAdSku. Callers pass an action to whenReady. It
 * runs at once when consentRequired is false, and otherwise waits in pendingAction until a
 * consent, form or billing callback calls runPending. applyConsent then marks ad requests as
 * non-personalized when the stored status asks for it.
 */
package com.JalnoVo.XmlViewer;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import c.a.log.Logger;

public class ConsentManager
{
    /**
     * Decides what follows when the form closes inside the EEA: isReady false runs the pending
     * action at once, true leaves it waiting, and with no gate the ad-free purchase flow starts
     * instead.
     */
    public interface ConsentGate
    {
        boolean isReady();
    }
    private static String TAG = "Consent";
    private Activity activity = null;
    private String noAdSku;
    private Runnable pendingAction;
    private boolean debugEu;
    private ConsentForm consentForm;
    /**
     * null while the status is unknown, false once no form is needed or the status or form failed
     * to load, true once a form is being shown.
     */
    private Boolean consentRequired = null;
    /**
     * Set when a caller asks for the form before it can be used; the form's c() callback then
     * calls consentForm.n() right away.
     */
    private boolean formWanted = false;
    private boolean needsConsent = false;
    /**
     * Only ever changes from false to true, in checkPurchases; once set, the status callback skips
     * the form and Werbung stops requesting ads.
     */
    private boolean adFree = false;
    /**
     * Details for noAdSku, filled by the queryProduct callback; while null, purchaseAdFree only
     * runs the pending action.
     */
    private j product;

    /** possible values are UNKNOWN, PERSONALIZED and NON_PERSONALIZED.
     * default value is UNKNOWN
     */
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean formDismissed = false;
    private b_2 billingClient;
    private ConsentGate gate;

    /**
     * Registered on the billing client builder in the constructor; its a() re-checks the reported
     * purchases and then releases the pending action, so a caller waiting on purchaseAdFree
     * resumes here.
     */
    private class BillingListener implements i
    {
        @Override
        public void a(f_2 billingResult, List<h_2> purchases)
        {
            checkPurchases(purchases);
            runPending();
        }
    }

    /**
     * Null or empty lists leave adFree unchanged; a match of any purchase's d() against noAdSku
     * sets it.
     */
    private void checkPurchases(List<h_2> purchases)
    {
        if (purchases == null)
        {
            return;
        }
        if (purchases.size() < 1)
        {
            return;
        }
        for (h_2 purchase : purchases)
        {
            if (purchase.d().equals(noAdSku))
            {
                adFree = true;
            }
        }
    }

    private void startBillingConnection()
    {
        // Its a() callback loads the product details and re-reads owned purchases; b() does
        // nothing.
        d_2 trackBillingProcess = new d_2() {
            @Override
            public void a(f_2 billingResult) {
                queryProduct();
                refreshPurchases();
            }

            @Override
            public void b() {

            }
        };
        this.billingClient.e(trackBillingProcess);
    }

    private void queryProduct()
    {
        // Details are fetched once; later callbacks return here.
        if (this.product != null)
        {
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(noAdSku);
        k.a_2 params = k.c();
        params.b(skuList);
        params.c("inapp");
        billingClient.d(params.a(),
                new l() {
            @Override
            public void a(f_2 billingResult, List<j> skuDetailsList) {
                if (skuDetailsList == null)
                {
                    return;
                }
                if (skuDetailsList.size() > 0)
                {
                    product = skuDetailsList.get(0);
                }
            }
        });
    }

    public ConsentManager(Activity activity)
    {
        // The testEU resource forces the EEA debug geography and makes consent needed whatever h()
        // returns.
        debugEu = activity.getResources().getBoolean(R.bool.testEU);
        this.activity = activity;
        ConsentInformation consentInformation = ConsentInformation.e(activity);
        String[] publisherIds = {
            activity.getResources().getString(R.string.publisherId)
        };
        if (debugEu)
        {
            consentInformation.q(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }
        // When no consent is needed, consentRequired is false at once, so whenReady runs actions
        // immediately.
        needsConsent = debugEu || consentInformation.h();
        if (!needsConsent)
        {
            consentRequired = false;
        }
        else
        {
            consentInformation.m(publisherIds, new ConsentInfoUpdateListener()
            {
                @Override
                public void a(String s)
                {
                    // ignore errors
                    consentRequired = false;
                    runPending();
                }

                @Override
                public void b(ConsentStatus consentStatus)
                {
                    ConsentManager.this.consentStatus = consentStatus;
                    // An unknown status needs the form unless the user already owns the ad-free
                    // product; any other status settles consent without a form.
                    if ((consentStatus == ConsentStatus.UNKNOWN) && !adFree)
                    {
                        showConsentForm();
                        return;
                    }
                    consentRequired = false;
                    runPending();
                }
            });
        }
        noAdSku = activity.getResources().getString(R.string.noAdSku);

        b_2.a_2 builder = b_2
        .b(activity);
        builder.c(new BillingListener());
        builder.b();
        billingClient = builder.a();
        startBillingConnection();
        refreshPurchases();
    }

    private void showConsentForm()
    {
        // Set before the form loads so requestConsentForm treats a form as in play.
        consentRequired = true;
        try
        {
            URL url = new URL(activity.getResources().getString(R.string.privacyUrl));
            ConsentForm.Builder builder = new ConsentForm.Builder(activity, url);
            builder.i(new ConsentFormListener()
            {
                @Override
                public void a(ConsentStatus consentStatus, Boolean inEEA)
                {
                    ConsentManager.this.consentStatus = consentStatus;
                    // Outside the EEA the choice needs no follow-up, so the waiting action runs.
                    if (!inEEA)
                    {
                        runPending();
                        return;
                    }
                    if (gate == null)
                    {
                        purchaseAdFree();
                    }
                    else if (!gate.isReady())
                    {
                        runPending();
                    }
                }

                @Override
                public void b(String errorDescription)
                {
                    Logger.error(TAG, errorDescription, null);
                    // A form that failed counts as no form, so later whenReady calls run straight
                    // away.
                    consentRequired = false;
                    runPending();
                }

                @Override
                public void c()
                {
                    // If the form is wanted and nothing was purchased, n() is called at once.
                    // Otherwise the dismissal is recorded so requestConsentForm can call it later.
                    if (formWanted && !adFree)
                    {
                        consentForm.n();
                        return;
                    }
                    formDismissed = true;
                }

                @Override
                public void d()
                {
                }
            }).k().j().h();
            this.consentForm = builder.g();
            consentForm.m();
        }
        catch (MalformedURLException e)
        {
            Logger.error(TAG, "", e);
        }
    }

    private void runPending()
    {
        // The action is cleared before it runs, so each action runs at most once and one that
        // calls whenReady again is not wiped afterwards.
        Runnable r = this.pendingAction;
        pendingAction = null;
        if (r != null)
        {
            r.run();
        }
    }

    public AdRequest.Builder applyConsent(AdRequest.Builder builder)
    {
        // Only a NON_PERSONALIZED status changes the request; UNKNOWN, PERSONALIZED and a null
        // builder pass through unchanged.
        if ((builder == null) || (consentStatus != ConsentStatus.NON_PERSONALIZED))
        {
            return builder;
        }
        Bundle extras = new Bundle();
        // The npa extra set to 1 asks AdMob for non-personalized ads.
        extras.putString("npa", "1");
        builder = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return builder;
    }

    public void refreshPurchases()
    {
        // A null list from c("inapp").a() is ignored by checkPurchases.
        List<h_2> list = billingClient.c("inapp").a();
        checkPurchases(list);
    }

    public boolean needsConsentForm()
    {
        return needsConsent;
    }

    public boolean hasAdFree()
    {
        return adFree;
    }

    /**
     * Signal interest to use the consent form.
     */
    public void whenReady(Runnable action)
    {
        // A later call replaces an action that is still waiting, so only the newest one runs.
        pendingAction = action;
        // Null (status unknown) and true (form in play) both leave the action waiting.
        if ((consentRequired != null) && (consentRequired == false))
        {
            runPending();
            return;
        }
        requestConsentForm();
    }

    /**
     * Hard trigger to use the consent form.
     */
    public void requestConsentForm()
    {
        // Before the status is known only formWanted is set; c() reads it when the form closes.
        if (consentRequired == null)
        {
            formWanted = true;
            return;
        }
        if (consentRequired)
        {
            if (formDismissed)
            {
                consentForm.n();
                return;
            }
            formWanted = true;
        }
    }

    public void purchaseAdFree()
    {
        if (product == null)
        {
            runPending();
            return;
        }
        e_2.a_2 flowBuilder = e_2.e();
        flowBuilder.b(product);
        e_2 flowParams = flowBuilder.a();
        // A nonzero result from billingClient.a(...).a() releases the action now; otherwise it
        // waits for BillingListener.a to release it.
        if (billingClient.a(activity, flowParams).a() != 0)
        {
            runPending();
        }
    }
}
