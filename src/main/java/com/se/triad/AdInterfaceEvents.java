/*
 * Callback contract for ad lifecycle events: implementers must handle show, click and dismiss,
 * while the load, failure, impression, response, paid-value and reward callbacks default to doing
 * nothing.
 */
package com.se.triad;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;

public interface AdInterfaceEvents {
    void onShow();
    void onClick(int value);
    void onDismiss();
    default void onStartLoad(){}
    default void onLoaded(){}
    default void onFailedLoad(LoadAdError value){}
    default void onFailedShow(AdError value){}
    default void onImpression(){}
    default void onGetResponse(String value){}
    default void onPaidSendEvent(AdValue value){}
    default void onUserEarnedReward(int amount, String type){}
    default void onUserRewardNotReady(){}

}
