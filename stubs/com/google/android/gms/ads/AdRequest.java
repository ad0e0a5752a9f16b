// Stand-in for the Google Mobile Ads SDK: an ad request.
package com.google.android.gms.ads;

/**
 * A plain ad request; the stand-in takes no targeting.
 */
public class AdRequest {

    private AdRequest() {}

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
