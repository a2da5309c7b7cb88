// Stand-in for the Consent SDK's ConsentForm and its Builder (com.google.ads.consent, obfuscated
// names as called). There is no web form: load reports loaded, show reports opened.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm
{
    private final ConsentFormListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ConsentForm(ConsentFormListener listener)
    {
        this.listener = listener;
    }

    /** load */
    public void m()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                    listener.c();
            }
        });
    }

    /** show */
    public void n()
    {
        // Nothing opens, and closing is never reported, so no status comes back; the real form
        // shows a dialog and reports the choice when closed.
        if (listener != null)
            listener.d();
    }

    public static class Builder
    {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl)
        {
        }

        /** withListener */
        public Builder i(ConsentFormListener listener)
        {
            this.listener = listener;
            return this;
        }

        /** withPersonalizedAdsOption */
        public Builder k()
        {
            return this;
        }

        /** withNonPersonalizedAdsOption */
        public Builder j()
        {
            return this;
        }

        /** withAdFreeOption */
        public Builder h()
        {
            return this;
        }

        /** build */
        public ConsentForm g()
        {
            return new ConsentForm(listener);
        }
    }
}
