/*
 * Fetches Firebase Remote Config, copies ad unit ids, timers, limits and the metrics mode into
 * Constants, stores the numeric values and the mode in the given preferences, then tells the
 * listener. Remote sets a 10-second minimum fetch interval and starts fetchAndActivate. All the
 * work happens later in its completion callback, so callers see the new values only once
 * isComplete runs. A failed fetch applies nothing. An exception in the callback skips the
 * remaining steps and the listener call.
 */
package com.jalleza.videodownloader.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalleza.videodownloader.data.Constants;
import com.jalleza.videodownloader.interfaces.RemoteConfigEvents;

public class RemoteConfig {

    /**
     * Assigned on each Remote call; getInt reads from it, so getInt only works after Remote.
     */
    FirebaseRemoteConfig firebaseRemoteConfig;

    public void Remote(SharedPreferences sharedpreferences, RemoteConfigEvents listener) {

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build();

        // The returned task is not awaited before the fetch below starts.
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {

            // On failure nothing is applied and the listener is never called.
            if (task.isSuccessful()) {

                // A missing key returns an empty string; getInt then keeps the value in effect,
                // so the other values are still applied and the listener is still called.
                try {
                    // String values are taken as they are, so a key missing remotely replaces the
                    // ad unit with an empty string.
                    Constants.setAppOpenAdUnit(firebaseRemoteConfig.getString("AppOpenAdUnit"));
                    Log.d("#############", Constants.getAppOpenAdUnit());

                    Constants.setInterstitialAdUnit(firebaseRemoteConfig.getString("InterstitialAdUnit"));
                    Constants.setNativeAdUnit(firebaseRemoteConfig.getString("NativeAdUnit"));
                    Constants.setSplashTimerTime(getInt("splashTimerTime", Constants.getSplashTimerTime(sharedpreferences)));
                    // chainSplashTimerTime and RefreshTime fall back to what Constants holds
                    // without the preferences, unlike the other integers.
                    Constants.setChainSplashTimerTime(getInt("chainSplashTimerTime", Constants.getChainSplashTimerTime()));
                    Constants.setClickLimit(getInt("clickLimit", Constants.getClickLimit(sharedpreferences)));
                    Constants.setAppOpenAdRequestTime(getInt("AppOpenAdRequestTime", Constants.getAppOpenAdRequestTime(sharedpreferences)));
                    Constants.setInterstitialAdRequestTime(getInt("InterstitialAdRequestTime", Constants.getInterstitialAdRequestTime(sharedpreferences)));
                    Constants.setNativeAdRequestTime(getInt("NativeAdRequestTime", Constants.getNativeAdRequestTime(sharedpreferences)));
                    Constants.setRefreshTime(getInt("RefreshTime", Constants.getRefreshTime()));
                    Constants.setAppMetrikaMode(firebaseRemoteConfig.getString("MetrikaMode"));

                    // Reads the same values again the same way; each preference is still the one
                    // in effect until its own write.
                    sharedpreferences.edit().putInt("splashTimerTime", getInt("splashTimerTime", Constants.getSplashTimerTime(sharedpreferences))).apply();
                    Log.d("#############", firebaseRemoteConfig.getString("splashTimerTime"));
                    sharedpreferences.edit().putInt("clickLimit", getInt("clickLimit", Constants.getClickLimit(sharedpreferences))).apply();
                    Log.d("#############clickLimit", firebaseRemoteConfig.getString("clickLimit"));
                    sharedpreferences.edit().putInt("AppOpenAdRequestTime", getInt("AppOpenAdRequestTime", Constants.getAppOpenAdRequestTime(sharedpreferences))).apply();
                    Log.d("#############", firebaseRemoteConfig.getString("AppOpenAdRequestTime"));
                    sharedpreferences.edit().putInt("InterstitialAdRequestTime", getInt("InterstitialAdRequestTime", Constants.getInterstitialAdRequestTime(sharedpreferences))).apply();
                    sharedpreferences.edit().putInt("NativeAdRequestTime", getInt("NativeAdRequestTime", Constants.getNativeAdRequestTime(sharedpreferences))).apply();
                    // RefreshTime is written from Constants rather than read again, and
                    // chainSplashTimerTime is not stored at all.
                    sharedpreferences.edit().putInt("RefreshTime", Constants.getRefreshTime()).apply();
                    sharedpreferences.edit().putString("MetrikaMode", Constants.getAppMetrikaMode()).apply();

                    // Reached once every value was applied and stored.
                    listener.isComplete();
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * The remote value of this key as an integer; a missing or non-numeric one gives the value in
     * effect that is passed in.
     */
    private int getInt(String key, int current) {
        try {
            // E.g. a remote "5000" gives 5000, while " 5000" with a leading space throws and gives
            // current.
            return Integer.parseInt(firebaseRemoteConfig.getString(key));
        } catch (NumberFormatException e) {
            return current;
        }
    }
}
