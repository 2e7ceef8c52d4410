// Stand-in for Amazon APS's com.amazon.device.ads.DTBAdRequest: offline there is no bid, so loadAd
// answers onFailure on the main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;

public class DTBAdRequest {
    private final Context context;
    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes;

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        this.context = context;
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        String why = "no bid for " + sizes[0].slotUUID + " via " + networkInfo.network;
        new Handler(context.getMainLooper()).post(() -> callback.onFailure(new AdError(why)));
    }
}
