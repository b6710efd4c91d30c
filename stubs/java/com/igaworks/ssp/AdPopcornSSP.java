// Stand-in for the ad SDK, which is not served: it only records that it was initialised.
package com.igaworks.ssp;

import android.content.Context;

public class AdPopcornSSP {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void gdprConsentAvailable(boolean available) {
    }
}
