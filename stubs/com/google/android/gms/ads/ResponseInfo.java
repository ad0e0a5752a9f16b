// Stand-in for the Google Mobile Ads SDK: the response to a loaded ad.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * Response of a load: the stand-in's one ad source, which served the ad, and no extras.
 */
public class ResponseInfo {

    private final AdapterResponseInfo loaded = new AdapterResponseInfo("Stand-in", "0");
    private final Bundle extras = new Bundle();

    ResponseInfo() {}

    public List<AdapterResponseInfo> getAdapterResponses() {
        return Collections.singletonList(loaded);
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }

    public Bundle getResponseExtras() {
        return extras;
    }
}
