// Stand-in for the Consent SDK's ConsentInformation (com.google.ads.consent, obfuscated names as
// called). No server is asked: the device counts as outside the consent area unless the EEA debug
// geography is set, and a status request is answered with the status stored on the device.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation
{
    private final SharedPreferences store;
    private DebugGeography geography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    private ConsentInformation(Context context)
    {
        store = context.getApplicationContext().getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /** getInstance */
    public static ConsentInformation e(Context context)
    {
        // A new instance on each call drops an earlier geography; the SDK keeps one shared
        // instance.
        return new ConsentInformation(context);
    }

    /** setDebugGeography */
    public void q(DebugGeography geography)
    {
        // The SDK applies this only on registered test devices.
        this.geography = geography;
    }

    /** isRequestLocationInEeaOrUnknown */
    public boolean h()
    {
        return geography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    /** requestConsentInfoUpdate: answers on the main thread with the stored status. */
    public void m(String[] publisherIds, final ConsentInfoUpdateListener listener)
    {
        final ConsentStatus status = ConsentStatus.valueOf(store.getString("status", ConsentStatus.UNKNOWN.name()));
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.b(status);
            }
        });
    }
}
