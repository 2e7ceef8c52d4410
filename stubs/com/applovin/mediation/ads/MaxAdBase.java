// Shared part of the stand-ins for AppLovin MAX's ad classes in com.applovin.mediation.ads (not an SDK
// class): ad unit, listener and local extra parameters; loadAd answers "no fill" on the main looper.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

abstract class MaxAdBase {
    private final String adUnitId;
    private final Context context;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;

    MaxAdBase(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public Object getLocalExtraParameter(String key) {
        return localExtraParameters.get(key);
    }

    public void loadAd() {
        new Handler(context.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError("No Fill"));
            }
        });
    }
}
