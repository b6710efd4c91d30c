/*
 * Loads and shows Ad Popcorn SSP ads in the activity held by BaseAdManager: inline native ad
 * views, plus one full-screen ad per instance that is either an interstitial video or a plain
 * interstitial. The caller starts a load with one AdListener, checks isAdReady, then calls showAd.
 * The three callback fields turn SDK events into that listener's four methods. A failed video load
 * can fall back to a plain interstitial, so readiness and showing both try the video first and the
 * interstitial second.
 */
package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialLoadEventCallbackListener;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialShowEventCallbackListener;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;
import com.igaworks.ssp.part.nativead.binder.AdPopcornSSPViewBinder;
import com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd;
import com.igaworks.ssp.part.video.listener.IInterstitialVideoAdEventCallbackListener;

import kr.co.forest.zallelix.R;

/**
 * 광고 기능 담당
 */
public class AdManager extends BaseAdManager {
    private AdPopcornSSPInterstitialAd interstitialAd;
    private AdPopcornSSPInterstitialVideoAd videoAd;
    private AdPopcornSSPNativeAd nativeAd;
    /**
     * Set once by either load method and never reset in this class, so it is the guard that limits
     * each instance to one full-screen ad load. All three callback fields read it.
     */
    private AdListener listener;

    public AdManager(Activity activity) {
        super(activity);
        initSdk();
    }

    /**
     * Shared by the close-screen load and the video fallback. Each call builds a fresh
     * interstitial and wires loadCallback and showCallback to it, so the result reaches whatever
     * listener is already stored.
     */
    private void loadInterstitial(int placementId) {
        interstitialAd = new AdPopcornSSPInterstitialAd(getActivity());
        interstitialAd.setPlacementId(getString(placementId));
        interstitialAd.setInterstitialLoadEventCallbackListener(loadCallback);
        interstitialAd.setInterstitialShowEventCallbackListener(showCallback);
        interstitialAd.loadAd();
    }

    /**
     * Only one native ad may exist at a time. A second call throws until destroyNativeAd clears
     * the field, so createHomeNativeAd followed by createPlayNativeAd without a destroy in between
     * throws.
     */
    private View createNativeView(int placementId) {
        if (nativeAd != null) {
            throw new RuntimeException("Non-reusable Functions");
        }
        // View 정보 설정 정보
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ssp_native_ad, null, false);
        // 광고 뷰 설정
        AdPopcornSSPViewBinder binder = new AdPopcornSSPViewBinder.Builder(R.id.sspNativeAdTemplate)
                .useTemplate(true)
                .build();
        // 광고 정보 설정
        nativeAd = view.findViewById(R.id.sspNativeAd);
        nativeAd.setPlacementId(getString(placementId));
        nativeAd.setAdPopcornSSPViewBinder(binder);
        // 광고 요청
        nativeAd.loadAd();
        // Loading has already started when the view is returned; the caller still has to attach
        // it.
        return view;
    }

    // 네이티브 광고 제거
    public void destroyNativeAd() {
        // Clearing the field is what lets createNativeView run again. Calling this with no ad does
        // nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    void initSdk() {
        // Init and the GDPR consent flag run only while the SDK reports it is not initialized, so
        // later managers skip both.
        if (!AdPopcornSSP.isInitialized(getActivity())) {
            AdPopcornSSP.init(getActivity());
            AdPopcornSSP.gdprConsentAvailable(true);
        }
    }

    /**
     * Checks the same two ads in the same order as showAd, so true means showAd will show
     * something.
     */
    public boolean isAdReady() {
        if (videoAd != null && videoAd.isReady()) {
            return true;
        }

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            return true;
        }

        return false;
    }

    public View createHomeNativeAd() {
        return createNativeView(R.string.ad_home_native_id);
    }

    public View createExitNativeAd() {
        return createNativeView(R.string.ad_home_exit_popup_native_id);
    }

    /**
     * The listener is stored before loading, so if the video fails with 5002 and falls back to the
     * intro interstitial, the fallback's events still reach it.
     */
    public void loadVideoInterstitial(AdListener listener) {
        if (this.listener != null) {
            throw new RuntimeException("Non-reusable Functions");
        }
        this.listener = listener;
        videoAd = new AdPopcornSSPInterstitialVideoAd(getActivity());
        videoAd.setPlacementId(getString(R.string.ad_intro_interstitial_video_id));
        videoAd.setEventCallbackListener(videoCallback);
        videoAd.loadAd();
    }

    public View createPlayNativeAd() {
        return createNativeView(R.string.ad_play_screen_native_id);
    }

    public void loadCloseInterstitial(AdListener listener) {
        if (this.listener != null) {
            throw new RuntimeException("Non-reusable Functions");
        }
        this.listener = listener;
        loadInterstitial(R.string.ad_play_screen_close_interstitial_id);
    }

    /**
     * Shows the video when it is ready, otherwise the loaded interstitial, and does nothing if
     * neither is ready. Each branch shows its own toast.
     */
    public void showAd() {
        if (videoAd != null && videoAd.isReady()) {
            videoAd.showAd();
            AppUtils.showToast(getActivity(), R.string.back_button_ad_close_second);
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.showAd();
            AppUtils.showToast(getActivity(), R.string.back_button_ad_close_normal);
        }
    }

    /**
     * Forwards load results of every interstitial, including the video fallback, as onAdLoaded or
     * as onAdError with the SDK's numeric code.
     */
    private final IInterstitialLoadEventCallbackListener loadCallback = new IInterstitialLoadEventCallbackListener() {
        @Override
        public void OnInterstitialLoaded() {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void OnInterstitialReceiveFailed(SSPErrorCode sspErrorCode) {
            if (listener != null) {
                listener.onAdError(sspErrorCode.getErrorCode());
            }
        }
    };
    /**
     * Only open failures and closing are forwarded; open and click events are ignored.
     */
    private final IInterstitialShowEventCallbackListener showCallback = new IInterstitialShowEventCallbackListener() {
        @Override
        public void OnInterstitialOpened() {

        }

        @Override
        public void OnInterstitialOpenFailed(SSPErrorCode sspErrorCode) {
            if (listener != null) {
                listener.onAdOpenFailed();
            }
        }

        @Override
        public void OnInterstitialClicked() {

        }

        @Override
        public void OnInterstitialClosed(int i) {
            if (listener != null) {
                listener.onInterstitialAdClosed();
            }
        }
    };
    private final IInterstitialVideoAdEventCallbackListener videoCallback = new IInterstitialVideoAdEventCallbackListener() {
        @Override
        public void OnInterstitialVideoAdLoadFailed(SSPErrorCode sspErrorCode) {
            // In this case the listener hears nothing from this callback. It later gets onAdLoaded
            // or onAdError through loadCallback, when the fallback finishes loading.
            if (sspErrorCode.getErrorCode() == 5002) { // 5002 오류면 전면 광고로 대체
                loadInterstitial(R.string.ad_intro_interstitial_id);
                return;
            }
            if (listener != null) {
                listener.onAdError(sspErrorCode.getErrorCode());
            }
        }

        @Override
        public void OnInterstitialVideoAdLoaded() {
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void OnInterstitialVideoAdOpened() {

        }

        @Override
        public void OnInterstitialVideoAdOpenFalied() {
            if (listener != null) {
                listener.onAdOpenFailed();
            }
        }

        @Override
        public void OnInterstitialVideoAdClicked() {

        }

        @Override
        public void OnInterstitialVideoAdClosed() {
            if (listener != null) {
                listener.onInterstitialAdClosed();
            }
        }
    };
}
