// Stand-in for the ad SDK's interstitial show listener (the SDK is not served).
package com.igaworks.ssp.part.interstitial.listener;

import com.igaworks.ssp.SSPErrorCode;

public interface IInterstitialShowEventCallbackListener {
    void OnInterstitialOpened();

    void OnInterstitialOpenFailed(SSPErrorCode errorCode);

    void OnInterstitialClicked();

    void OnInterstitialClosed(int closeEvent);
}
