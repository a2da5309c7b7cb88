// Stand-in for the Play Billing library's PurchasesUpdatedListener (obfuscated names as called).
package com.android.billingclient.api;

import java.util.List;

public interface i
{
    /** onPurchasesUpdated */
    void a(f_2 billingResult, List<h_2> purchases);
}
