/*
 * Builds a billing client on construction and connects it. When a connection result's b() is 0, it
 * queries "inapp" purchases and sets the ad-removal preference from the answer. The other
 * connection callback calls connectBilling again, so each time it fires a new connection attempt
 * starts.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.j_2;

import kr.co.forest.zallelix.R;

/**
 * 인앱 결제 기능을 담당
 */
public class BillingManager {
    private final c_2 billingClient;
    private final Context context;

    public BillingManager(Context context) {
        this.context = context;
        c_2.a billingBuilder = c_2.a(context);
        // The listener given to c ignores its arguments.
        billingBuilder.c((result, list) -> { });
        billingBuilder.b();
        billingClient = billingBuilder.a();
        connectBilling();
    }

    private void queryPurchases() {
        j_2.a queryParams = j_2.a();
        queryParams.b("inapp");
        billingClient.b(queryParams.a(), (result, list) -> {
            // Any b() other than 0 leaves the stored flag unchanged. With 0, a non-empty list sets
            // the flag to true and an empty list sets it to false.
            if (result.b() == 0) {
                if (list.size() > 0) {
                    // The restored message appears only when the flag goes from false to true, not
                    // on every launch that finds a purchase.
                    if (!AppPreferences.getInstance(context).isAdsRemoved()) {
                        AppUtils.showMessage(context, R.string.restored_premium);
                    }
                    AppPreferences.getInstance(context).setAdsRemoved(true);
                } else {
                    AppPreferences.getInstance(context).setAdsRemoved(false);
                }
            }
        });
    }

    private void connectBilling() {
        billingClient.c(new e_2() {
            @Override
            public void a(@NonNull f_2 result) {
                if (result.b() == 0) {
                    queryPurchases();
                }
            }

            @Override
            public void b() {
                connectBilling();
            }
        });
    }
}
