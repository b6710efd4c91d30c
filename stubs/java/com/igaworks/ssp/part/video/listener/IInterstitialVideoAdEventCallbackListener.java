// Stand-in for the ad SDK's video interstitial listener (the SDK is not served).
package com.igaworks.ssp.part.video.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialVideoAdEventCallbackListener {
    void OnInterstitialVideoAdLoadFailed(SSPErrorCode errorCode);

    void OnInterstitialVideoAdLoaded();

    void OnInterstitialVideoAdOpened();

    void OnInterstitialVideoAdOpenFalied();

    void OnInterstitialVideoAdClicked();

    void OnInterstitialVideoAdClosed();
}
