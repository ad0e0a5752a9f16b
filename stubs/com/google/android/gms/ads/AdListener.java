// Stand-in for the Google Mobile Ads SDK: events of banner and native ads.
package com.google.android.gms.ads;

/**
 * Events of a banner or native ad; all do nothing by default.
 */
public abstract class AdListener {

    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdImpression() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
