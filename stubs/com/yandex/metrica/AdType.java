// Stand-in for the AppMetrica SDK's ad type (the served SDK has none): the kinds of ad a revenue comes from.
package com.yandex.metrica;

public enum AdType {
    NATIVE, BANNER, INTERSTITIAL, REWARDED, OTHER
}
