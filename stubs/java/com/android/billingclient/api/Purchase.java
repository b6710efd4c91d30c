// Stand-in for the billing client's purchase (not served).
package com.android.billingclient.api;

/**
 * Empty here, with no token, product or state, unlike the billing library's Purchase.
 */
public class Purchase {
}
