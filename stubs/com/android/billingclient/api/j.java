// Stand-in for the Play Billing library's SkuDetails (obfuscated names as called).
package com.android.billingclient.api;

public class j
{
    /**
     * Only the id is kept; the real details also carry price and title.
     */
    final String sku;

    j(String sku)
    {
        this.sku = sku;
    }
}
