// Stand-in for the Google Mobile Ads SDK: listener of paid events.
package com.google.android.gms.ads;

/**
 * Told the value of each paid event of an ad.
 */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
