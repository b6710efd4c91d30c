// Stand-in for the billing client's purchase update listener (not served).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(f_2 result, List<Purchase> purchases);
}
