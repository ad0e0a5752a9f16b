// Stand-in for the Google Mobile Ads SDK: the state after start-up.
package com.google.android.gms.ads.initialization;

/**
 * State of the SDK after initialize; the stand-in has no adapters to report.
 */
public interface InitializationStatus {}
