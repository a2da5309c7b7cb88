// Stand-in for the Play Billing library's SkuDetailsResponseListener (obfuscated names as called).
package com.android.billingclient.api;

import java.util.List;

public interface l
{
    /** onSkuDetailsResponse */
    void a(f_2 billingResult, List<j> skuDetailsList);
}
