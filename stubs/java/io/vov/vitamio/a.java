// Stand-in for Vitamio's library loader (Vitamio is not served), under the name StreamPlayer calls:
// d(context) checks the native libraries, which the stand-in does not need.
package io.vov.vitamio;

import android.content.Context;

public class a {
    public static boolean d(Context context) {
        return true;
    }
}
