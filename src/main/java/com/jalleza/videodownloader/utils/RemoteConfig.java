package com.jalleza.videodownloader.utils;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.jalleza.videodownloader.data.Constants;
import com.jalleza.videodownloader.interfaces.RemoteConfigEvents;

/**
 * Fetches remote values, copies them into Constants and some into preferences, then notifies the
 * listener.
 */
public class RemoteConfig {

    FirebaseRemoteConfig firebaseRemoteConfig;

    public void Remote(SharedPreferences sharedpreferences, RemoteConfigEvents listener) {

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build();

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(task -> {

            // On a failed fetch nothing is changed and the listener is never called.
            if (task.isSuccessful()) {

                // A missing key returns an empty string, so parseInt throws. The catch swallows it
                // and skips every later setter, every preference write and the listener, while
                // setters that already ran keep their new values.
                try {
                    Constants.setAppOpenAdUnit(firebaseRemoteConfig.getString("AppOpenAdUnit"));
                    Log.d("#############", Constants.getAppOpenAdUnit());

                    Constants.setInterstitialAdUnit(firebaseRemoteConfig.getString("InterstitialAdUnit"));
                    Constants.setNativeAdUnit(firebaseRemoteConfig.getString("NativeAdUnit"));
                    Constants.setSplashTimerTime(Integer.parseInt(firebaseRemoteConfig.getString("splashTimerTime")));
                    Constants.setChainSplashTimerTime(Integer.parseInt(firebaseRemoteConfig.getString("chainSplashTimerTime")));
                    Constants.setClickLimit(Integer.parseInt(firebaseRemoteConfig.getString("clickLimit")));
                    Constants.setAppOpenAdRequestTime(Integer.parseInt(firebaseRemoteConfig.getString("AppOpenAdRequestTime")));
                    Constants.setInterstitialAdRequestTime(Integer.parseInt(firebaseRemoteConfig.getString("InterstitialAdRequestTime")));
                    Constants.setNativeAdRequestTime(Integer.parseInt(firebaseRemoteConfig.getString("NativeAdRequestTime")));
                    Constants.setRefreshTime(Integer.parseInt(firebaseRemoteConfig.getString("RefreshTime")));
                    Constants.setAppMetrikaMode(firebaseRemoteConfig.getString("MetrikaMode"));

                    // Parses the same strings again, so each value must still be an integer here.
                    sharedpreferences.edit().putInt("splashTimerTime", Integer.parseInt(firebaseRemoteConfig.getString("splashTimerTime"))).apply();
                    Log.d("#############", firebaseRemoteConfig.getString("splashTimerTime"));
                    sharedpreferences.edit().putInt("clickLimit", Integer.parseInt(firebaseRemoteConfig.getString("clickLimit"))).apply();
                    Log.d("#############clickLimit", firebaseRemoteConfig.getString("clickLimit"));
                    sharedpreferences.edit().putInt("AppOpenAdRequestTime", Integer.parseInt(firebaseRemoteConfig.getString("AppOpenAdRequestTime"))).apply();
                    Log.d("#############", firebaseRemoteConfig.getString("AppOpenAdRequestTime"));
                    sharedpreferences.edit().putInt("InterstitialAdRequestTime", Integer.parseInt(firebaseRemoteConfig.getString("InterstitialAdRequestTime"))).apply();
                    sharedpreferences.edit().putInt("NativeAdRequestTime", Integer.parseInt(firebaseRemoteConfig.getString("NativeAdRequestTime"))).apply();
                    // These two are read back from Constants, so they must stay after their
                    // setters above.
                    sharedpreferences.edit().putInt("RefreshTime", Constants.getRefreshTime()).apply();
                    sharedpreferences.edit().putString("MetrikaMode", Constants.getAppMetrikaMode()).apply();

                    // Reached only when every value parsed and was stored.
                    listener.isComplete();
                } catch (Exception ignore) {
                }
            }
        });
    }
}
