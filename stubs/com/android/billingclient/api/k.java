// Stand-in for the Play Billing library's SkuDetailsParams and its builder (obfuscated names as called).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class k
{
    final List<String> skus;

    private k(List<String> skus)
    {
        this.skus = skus;
    }

    /** newBuilder */
    public static a_2 c()
    {
        return new a_2();
    }

    public static class a_2
    {
        private List<String> skus = new ArrayList<>();

        /** setSkusList */
        public a_2 b(List<String> skus)
        {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /** setType: the stand-in knows one product type only. */
        public a_2 c(String type)
        {
            // The type is ignored; the real params keep it and query that product type.
            return this;
        }

        /** build */
        public k a()
        {
            return new k(skus);
        }
    }
}
