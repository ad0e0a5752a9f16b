// Stand-in for the Google Mobile Ads SDK: result of loading an interstitial ad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Receives the loaded interstitial or the load error.
 */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {}
