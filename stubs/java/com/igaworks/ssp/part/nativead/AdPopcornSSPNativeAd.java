// Stand-in for the ad SDK's native ad view (the SDK is not served): a load shows the layout's plain
// placeholder in the binder's template view, and destroy removes it.
package com.igaworks.ssp.part.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.igaworks.ssp.part.nativead.binder.AdPopcornSSPViewBinder;

public class AdPopcornSSPNativeAd extends FrameLayout {
    private AdPopcornSSPViewBinder binder;

    public AdPopcornSSPNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
    }

    public void setAdPopcornSSPViewBinder(AdPopcornSSPViewBinder binder) {
        this.binder = binder;
    }

    /**
     * No ad is fetched here: the template view just becomes visible, with no ad content.
     */
    public void loadAd() {
        findViewById(binder.getTemplateId()).setVisibility(VISIBLE);
    }

    public void destroy() {
        removeAllViews();
    }
}
