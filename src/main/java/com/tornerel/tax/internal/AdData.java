package com.tornerel.tax.internal;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;

/**
 * A native display ad shown in a web view: its response, tracker, views and OM session.
 */
public class AdData {
    public final AdResponse adInfo;
    public final AdEventListener adTracker;
    public final View adView;
    public final WebView webView;
    public AdSession adSession;
    public AdEvents adEvents;

    public AdData(AdResponse adInfo, AdEventListener adTracker, View adView, WebView webView) {
        this.adInfo = adInfo;
        this.adTracker = adTracker;
        this.adView = adView;
        this.webView = webView;
    }

    /** Creates, starts and marks loaded the OM session, on the main thread. */
    public void startSession() {
        TaskExecutor.runOnMainThread(new SessionCreator(this));
    }

    /** A click on the ad view opens url; context must be an Activity. */
    public void setClickUrl(Context context, String url) {
        adView.setOnClickListener(new AdClickListener(this, context, url));
    }
}
