// Stand-in for the ad SDK's video interstitial (the SDK is not served). A load answers loaded on the
// main thread, or fails with loadErrorCode when a test sets it; a show answers opened, then closed.
package com.igaworks.ssp.part.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.video.listener.IInterstitialVideoAdEventCallbackListener;

public class AdPopcornSSPInterstitialVideoAd {
    public static int loadErrorCode;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInterstitialVideoAdEventCallbackListener listener;
    private boolean ready;

    public AdPopcornSSPInterstitialVideoAd(Context context) {
    }

    /**
     * The placement is ignored here, so every load answers alike, whereas the SDK requests the
     * video for that placement.
     */
    public void setPlacementId(String placementId) {
    }

    public void setEventCallbackListener(IInterstitialVideoAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        int errorCode = loadErrorCode;
        handler.post(() -> {
            if (errorCode != 0) {
                listener.OnInterstitialVideoAdLoadFailed(new SSPErrorCode(errorCode));
            } else {
                ready = true;
                listener.OnInterstitialVideoAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        handler.post(() -> {
            listener.OnInterstitialVideoAdOpened();
            listener.OnInterstitialVideoAdClosed();
        });
    }
}
