// Stand-in for Vitamio's library loader (Vitamio is not served), under the name StreamPlayer calls:
// isInitialized(context) checks the native libraries, which the stand-in does not need.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
