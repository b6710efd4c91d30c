/*
 * Holds the Activity an ad manager works in and defines the AdListener callbacks through which a
 * subclass reports load, error, open failure and close.
 */
package app.core;

import android.app.Activity;

/**
 * 광고 관리자 베이스
 */
public abstract class BaseAdManager {
    private final Activity activity;

    public BaseAdManager(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Resolves string resource ids, such as ad placement ids, through the held activity.
     */
    protected String getString(int resId) {
        return activity.getString(resId);
    }

    public interface AdListener {
        public void onAdLoaded();
        public void onAdError(int code);
        public void onInterstitialAdClosed();
        public void onAdOpenFailed();
    }
}
