// Stand-in for the Google Mobile Ads SDK: the answer of one ad source.
package com.google.android.gms.ads;

/**
 * One ad source that answered a request; the stand-in has a single source.
 */
public class AdapterResponseInfo {

    private final String adSourceName;
    private final String adSourceId;

    AdapterResponseInfo(String adSourceName, String adSourceId) {
        this.adSourceName = adSourceName;
        this.adSourceId = adSourceId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public String getAdSourceInstanceName() {
        return adSourceName;
    }

    public String getAdSourceInstanceId() {
        return adSourceId;
    }

    @Override
    public String toString() {
        return "AdapterResponseInfo{adSourceName=" + adSourceName + ", adSourceId=" + adSourceId + "}";
    }
}
