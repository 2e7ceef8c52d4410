// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinAdService: a zone load answers "no fill"
// (204) on the main looper, as an offline SDK would.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;

public class AppLovinAdService {
    public static final int NO_FILL = 204;

    private final Context context;

    AppLovinAdService(Context context) {
        this.context = context;
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        new Handler(context.getMainLooper()).post(() -> listener.failedToReceiveAd(NO_FILL));
    }
}
