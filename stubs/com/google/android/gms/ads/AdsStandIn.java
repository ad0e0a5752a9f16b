// Stand-in for the Google Mobile Ads SDK: helpers shared by the stand-in classes (not SDK API).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Function;

/**
 * Posts results on the main looper, after the call that asked for them has returned.
 */
public final class AdsStandIn {

    private AdsStandIn() {}

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * The error a load with this unit gets, or null when it loads: only an empty unit fails.
     */
    public static LoadAdError loadError(String adUnitId) {
        if (adUnitId != null && !adUnitId.isEmpty()) return null;
        return new LoadAdError(1, "Invalid request: the ad unit id is empty.", "com.google.android.gms.ads");
    }

    /**
     * Reports the load of a full-screen ad; newAd makes the ad from its response.
     */
    public static <T> void load(String adUnitId, AdLoadCallback<T> callback, Function<ResponseInfo, T> newAd) {
        post(() -> {
            LoadAdError error = loadError(adUnitId);
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(newAd.apply(new ResponseInfo()));
        });
    }

    /**
     * Reports a full-screen ad shown and closed by the user at once: showed, impression, one paid
     * event, the reward (if any), dismissed. No click is made.
     */
    public static void show(FullScreenContentCallback callback, OnPaidEventListener paidListener, Runnable reward) {
        FullScreenContentCallback target = callback != null ? callback : new FullScreenContentCallback();
        post(() -> {
            target.onAdShowedFullScreenContent();
            target.onAdImpression();
            paid(paidListener);
            if (reward != null) reward.run();
            target.onAdDismissedFullScreenContent();
        });
    }

    /**
     * One paid event for an impression: the blank ad earns nothing.
     */
    public static void paid(OnPaidEventListener listener) {
        if (listener != null) listener.onPaidEvent(new AdValue(AdValue.PrecisionType.PRECISE, "USD", 0));
    }
}
