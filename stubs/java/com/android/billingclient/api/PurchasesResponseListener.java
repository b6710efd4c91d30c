// Stand-in for the billing client's purchase query listener (not served).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(f_2 result, List<Purchase> purchases);
}
