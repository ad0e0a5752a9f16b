// Stand-in for the Google Mobile Ads SDK: an interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStandIn;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.ResponseInfo;

/**
 * A blank interstitial ad; show() reports it shown and closed by the user at once.
 */
public class InterstitialAd extends FullScreenAd {

    private InterstitialAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdsStandIn.load(adUnitId, callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        show((Runnable) null);
    }
}
