// Stand-in for the billing client (not served), under the names BillingManager calls: c_2 is the
// client, a(context) its builder, c(listener) starts the connection and b(params, listener) queries
// the purchases. It connects at once and answers OK with the purchases that a test added, none
// otherwise; only addPurchase, called by a test, adds one.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private static final List<Purchase> purchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static a a(Context context) {
        return new a();
    }

    public void c(e_2 listener) {
        handler.post(() -> listener.a(new f_2(0)));
    }

    public void b(j_2 params, PurchasesResponseListener listener) {
        List<Purchase> answer = new ArrayList<>(purchases);
        handler.post(() -> listener.onQueryPurchasesResponse(new f_2(0), answer));
    }

    public static class a {
        /**
         * The listener is dropped here, so no purchase update ever reaches the app, unlike the
         * billing library, which keeps it.
         */
        public a c(PurchasesUpdatedListener listener) {
            return this;
        }

        public a b() {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
