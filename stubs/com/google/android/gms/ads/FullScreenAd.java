// Stand-in for the Google Mobile Ads SDK: what its full-screen ads share (not SDK API).
package com.google.android.gms.ads;

/**
 * A blank full-screen ad; showing it reports it shown and closed by the user at once.
 */
public abstract class FullScreenAd {

    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected FullScreenAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /**
     * @param reward reports the reward earned, or null for an ad without one
     */
    protected void show(Runnable reward) {
        AdsStandIn.show(callback, paidListener, reward);
    }
}
