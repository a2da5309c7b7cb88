// Stand-in for the Play Billing library's BillingFlowParams and its builder (obfuscated names as called).
package com.android.billingclient.api;

public class e_2
{
    final j product;

    private e_2(j product)
    {
        this.product = product;
    }

    /** newBuilder */
    public static a_2 e()
    {
        return new a_2();
    }

    public static class a_2
    {
        private j product;

        /** setSkuDetails */
        public a_2 b(j product)
        {
            this.product = product;
            return this;
        }

        /** build */
        public e_2 a()
        {
            return new e_2(product);
        }
    }
}
