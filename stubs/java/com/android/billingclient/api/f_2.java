// Stand-in for the billing client's result (not served): b() is the response code, 0 for OK.
package com.android.billingclient.api;

public class f_2 {
    private final int responseCode;

    public f_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int b() {
        return responseCode;
    }
}
