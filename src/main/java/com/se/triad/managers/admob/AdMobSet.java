package com.se.triad.managers.admob;

/**
 * Event-name prefixes of the ad types, indexed by ad code.
 */
public class AdMobSet {

    /**
     * 0 app open, 1 interstitial, 2 banner, 3 native, 4 rewarded, 5 rewarded interstitial (the
     * order of Manager.initUnitID), 6 activity and foreground events.
     */
    public static final String[] AD_CODE_STRING = new String[]{
            "AppOpen", "Interstitial", "Banner", "Native", "Rewarded", "RewardedInterstitial", "Activity"
    };
}
