// Stand-in for the Play Billing library's Purchase and Purchase.PurchasesResult (obfuscated names as
// called).
package com.android.billingclient.api;

import java.util.List;

public class h_2
{
    private final String sku;

    public h_2(String sku)
    {
        this.sku = sku;
    }

    /** getSku */
    public String d()
    {
        return sku;
    }

    /** PurchasesResult */
    public static class a_2
    {
        private final List<h_2> purchases;

        a_2(List<h_2> purchases)
        {
            this.purchases = purchases;
        }

        /** getPurchasesList */
        public List<h_2> a()
        {
            return purchases;
        }
    }
}
