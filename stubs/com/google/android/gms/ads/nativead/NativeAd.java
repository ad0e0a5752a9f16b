// Stand-in for the Google Mobile Ads SDK: a native ad.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * A blank native ad: a plain headline and call to action, a grey main image, no icon and no star
 * rating. Made by AdLoader.
 */
public class NativeAd {

    private final ResponseInfo responseInfo;
    private final AdListener adListener;
    private final MediaContent mediaContent = () -> new ColorDrawable(Color.LTGRAY);
    private OnPaidEventListener paidListener;
    private boolean impressionRecorded;

    public NativeAd(ResponseInfo responseInfo, AdListener adListener) {
        this.responseInfo = responseInfo;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Advertisement";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /**
     * Called when a NativeAdView shows the ad: the first time it reports the impression and one
     * paid event.
     */
    void recordImpression() {
        if (impressionRecorded) return;
        impressionRecorded = true;
        AdsStandIn.post(() -> {
            adListener.onAdImpression();
            AdsStandIn.paid(paidListener);
        });
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    /**
     * An image asset of the ad.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
