// Stand-in for the billing client's purchase query parameters (not served): a() gives the builder,
// whose b(type) sets the product type and a() builds. The stand-in has in-app products only.
package com.android.billingclient.api;

public class j_2 {

    public static a a() {
        return new a();
    }

    public static class a {
        public a b(String productType) {
            return this;
        }

        public j_2 a() {
            return new j_2();
        }
    }
}
