// Stand-in for the Play Billing library's client (com.android.billingclient.api.BillingClient, in the
// obfuscated names the app calls). No store is reached: the connection comes up, product queries
// return their details, a purchase flow ends without a purchase, and the purchase list stays empty
// unless a test's own call adds to purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class b_2
{
    /** Purchases the store knows of; only a test's own call puts one in. */
    public static final List<h_2> purchases = new ArrayList<>();
    /** Response code of a purchase flow that ended without a purchase (user cancelled). */
    public static final int USER_CANCELED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final i listener;

    private b_2(i listener)
    {
        this.listener = listener;
    }

    public static a_2 b(Context context)
    {
        return new a_2();
    }

    /** startConnection: reports a finished setup on the main thread. */
    public void e(final d_2 stateListener)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                stateListener.a(new f_2(0));
            }
        });
    }

    /** querySkuDetailsAsync: details for every queried product id. */
    public void d(final k params, final l detailsListener)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                List<j> details = new ArrayList<>();
                for (String sku : params.skus)
                    details.add(new j(sku));
                // Every queried id gets details; the real client returns only products the store
                // knows.
                detailsListener.a(new f_2(0), details);
            }
        });
    }

    /** queryPurchases */
    public h_2.a_2 c(String type)
    {
        return new h_2.a_2(new ArrayList<>(purchases));
    }

    /** launchBillingFlow: no store, so the flow ends without a purchase. */
    public f_2 a(Activity activity, e_2 flowParams)
    {
        // The real client returns OK once its purchase screen opens.
        final f_2 result = new f_2(USER_CANCELED);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                    listener.a(result, null);
            }
        });
        return result;
    }

    /** Builder */
    public static class a_2
    {
        private i listener;

        /** setListener */
        public a_2 c(i listener)
        {
            this.listener = listener;
            return this;
        }

        /** enablePendingPurchases */
        public a_2 b()
        {
            return this;
        }

        /** build */
        public b_2 a()
        {
            // The real build throws without a listener or with pending purchases not enabled.
            return new b_2(listener);
        }
    }
}
