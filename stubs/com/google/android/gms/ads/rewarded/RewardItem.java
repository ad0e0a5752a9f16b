// Stand-in for the Google Mobile Ads SDK: a reward given by a rewarded ad.
package com.google.android.gms.ads.rewarded;

/**
 * Amount and type of an earned reward.
 */
public interface RewardItem {
    int getAmount();

    String getType();
}
