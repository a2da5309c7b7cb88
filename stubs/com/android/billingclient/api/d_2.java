// Stand-in for the Play Billing library's BillingClientStateListener (obfuscated names as called).
package com.android.billingclient.api;

public interface d_2
{
    /** onBillingSetupFinished */
    void a(f_2 billingResult);

    /** onBillingServiceDisconnected */
    void b();
}
