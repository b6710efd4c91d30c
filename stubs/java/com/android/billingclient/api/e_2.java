// Stand-in for the billing client's connection listener (not served): a(result) when set up,
// b() when disconnected.
package com.android.billingclient.api;

public interface e_2 {
    void a(f_2 result);

    void b();
}
