/*
 * Every setting is a private static field with a static getter and setter, so values last only as
 * long as the process. Five getters take SharedPreferences and return the int stored under their
 * key, falling back to the field only when the key is absent; the other getters return the field
 * as is. A stored value therefore hides any later setter call for that setting.
 */
package com.jalleza.videodownloader.data;

import android.content.SharedPreferences;

/**
 * Ad settings for the whole process. RemoteConfig replaces the defaults and stores some values in
 * preferences under the same keys; getters taking preferences prefer those stored values. Times are
 * in seconds.
 */
public class Constants {

    // Plain units, so the app-open ad can load before the config answers.
    private static String appOpenAdUnit = "app-open-unit";
    private static String interstitialAdUnit = "interstitial-unit";
    private static String nativeAdUnit = "native-unit";
    private static int splashTimerTime = 3;
    /**
     * Has no preferences getter, so only setChainSplashTimerTime changes what callers read.
     */
    private static int chainSplashTimerTime = 5;
    private static int clickLimit = 3;
    // 0 turns the request interval check off.
    private static int appOpenAdRequestTime = 0;
    private static int interstitialAdRequestTime = 0;
    private static int nativeAdRequestTime = 0;
    // Window of the click limit: 12 hours.
    private static int refreshTime = 12 * 60 * 60;
    private static String appMetrikaMode = "";

    public static String getAppOpenAdUnit() {
        return appOpenAdUnit;
    }

    public static void setAppOpenAdUnit(String unit) {
        appOpenAdUnit = unit;
    }

    public static String getInterstitialAdUnit() {
        return interstitialAdUnit;
    }

    public static void setInterstitialAdUnit(String unit) {
        interstitialAdUnit = unit;
    }

    public static String getNativeAdUnit() {
        return nativeAdUnit;
    }

    public static void setNativeAdUnit(String unit) {
        nativeAdUnit = unit;
    }

    /**
     * With "splashTimerTime" stored as 7 this returns 7 even after setSplashTimerTime(4); with no
     * key stored it returns the field, 3 by default.
     */
    public static int getSplashTimerTime(SharedPreferences preferences) {
        return preferences.getInt("splashTimerTime", splashTimerTime);
    }

    public static void setSplashTimerTime(int seconds) {
        splashTimerTime = seconds;
    }

    public static int getChainSplashTimerTime() {
        return chainSplashTimerTime;
    }

    public static void setChainSplashTimerTime(int seconds) {
        chainSplashTimerTime = seconds;
    }

    /**
     * With no "clickLimit" stored, this returns the field, 3 unless setClickLimit changed it.
     */
    public static int getClickLimit(SharedPreferences preferences) {
        return preferences.getInt("clickLimit", clickLimit);
    }

    public static void setClickLimit(int clicks) {
        clickLimit = clicks;
    }

    /**
     * The key starts with a capital letter, unlike the field, and preference keys are
     * case-sensitive, so a value stored as "appOpenAdRequestTime" is never read here.
     */
    public static int getAppOpenAdRequestTime(SharedPreferences preferences) {
        return preferences.getInt("AppOpenAdRequestTime", appOpenAdRequestTime);
    }

    public static void setAppOpenAdRequestTime(int seconds) {
        appOpenAdRequestTime = seconds;
    }

    public static int getInterstitialAdRequestTime(SharedPreferences preferences) {
        return preferences.getInt("InterstitialAdRequestTime", interstitialAdRequestTime);
    }

    public static void setInterstitialAdRequestTime(int seconds) {
        interstitialAdRequestTime = seconds;
    }

    public static int getNativeAdRequestTime(SharedPreferences preferences) {
        return preferences.getInt("NativeAdRequestTime", nativeAdRequestTime);
    }

    public static void setNativeAdRequestTime(int seconds) {
        nativeAdRequestTime = seconds;
    }

    /**
     * Read straight from the field: 12 * 60 * 60 = 43200 seconds unless setRefreshTime changed it.
     */
    public static int getRefreshTime() {
        return refreshTime;
    }

    public static void setRefreshTime(int seconds) {
        refreshTime = seconds;
    }

    public static String getAppMetrikaMode() {
        return appMetrikaMode;
    }

    /**
     * Sets only the static field; AppMetrica.reportUserProfile(Context) reads the "MetrikaMode"
     * preference instead.
     */
    public static void setAppMetrikaMode(String mode) {
        appMetrikaMode = mode;
    }
}
