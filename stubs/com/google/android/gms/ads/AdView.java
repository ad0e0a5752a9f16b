// Stand-in for the Google Mobile Ads SDK: a banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner that loads a blank ad and reports it loaded, then seen (impression and one paid event).
 */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener = new AdListener() {};
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The banner takes at least this size on screen.
     */
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.getWidth() * density));
        setMinimumHeight(Math.round(adSize.getHeight() * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The listener is read when the result is posted, so it may be set after this call.
     */
    public void loadAd(AdRequest request) {
        AdsStandIn.post(() -> {
            LoadAdError error = AdsStandIn.loadError(adUnitId);
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            responseInfo = new ResponseInfo();
            adListener.onAdLoaded();
            adListener.onAdImpression();
            AdsStandIn.paid(paidListener);
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /**
     * Null until an ad has loaded.
     */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
