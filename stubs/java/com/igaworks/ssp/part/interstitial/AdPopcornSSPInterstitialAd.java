// Stand-in for the ad SDK's interstitial (the SDK is not served). A load answers loaded on the main
// thread, or fails with loadErrorCode when a test sets it; a show answers opened, then closed.
package com.igaworks.ssp.part.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialLoadEventCallbackListener;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialShowEventCallbackListener;

public class AdPopcornSSPInterstitialAd {
    public static int loadErrorCode;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInterstitialLoadEventCallbackListener loadListener;
    private IInterstitialShowEventCallbackListener showListener;
    private boolean loaded;

    public AdPopcornSSPInterstitialAd(Context context) {
    }

    /**
     * The placement is ignored here, so every load answers alike, whereas the SDK requests the ad
     * for that placement.
     */
    public void setPlacementId(String placementId) {
    }

    public void setInterstitialLoadEventCallbackListener(IInterstitialLoadEventCallbackListener listener) {
        loadListener = listener;
    }

    public void setInterstitialShowEventCallbackListener(IInterstitialShowEventCallbackListener listener) {
        showListener = listener;
    }

    public void loadAd() {
        int errorCode = loadErrorCode;
        handler.post(() -> {
            if (errorCode != 0) {
                loadListener.OnInterstitialReceiveFailed(new SSPErrorCode(errorCode));
            } else {
                loaded = true;
                loadListener.OnInterstitialLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd() {
        loaded = false;
        handler.post(() -> {
            showListener.OnInterstitialOpened();
            showListener.OnInterstitialClosed(0);
        });
    }
}
