// Stand-in for the Play Billing library's BillingResult (obfuscated names as called).
package com.android.billingclient.api;

public class f_2
{
    private final int responseCode;

    f_2(int responseCode)
    {
        this.responseCode = responseCode;
    }

    /** getResponseCode: 0 is OK. */
    public int a()
    {
        return responseCode;
    }
}
