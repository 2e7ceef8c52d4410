/*
 * Works in two modes chosen by the intent. With a "url" extra it only loads that page in
 * displayWebView, with no cached data, session or close button. Otherwise it needs ShowData with a
 * creative, loads the creative's markup into one WebView stored in the field that matches adType,
 * adds an "X" close label at the top right and runs H5SessionRunnable with this activity.
 * onDestroy calls finishSession in both modes.
 */
package com.tornerel.tax.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.media.MediaEvents;
import com.tornerel.tax.internal.AdCache;
import com.tornerel.tax.internal.AdEventListener;
import com.tornerel.tax.internal.AdLoadListener;
import com.tornerel.tax.internal.AdResponse;
import com.tornerel.tax.internal.H5RewardCallback;
import com.tornerel.tax.internal.H5SessionRunnable;
import com.tornerel.tax.internal.RequestCommon;
import com.tornerel.tax.internal.ShowData;

import org.json.JSONObject;

/**
 * The H5 ad screen. With an intent "url" it is the in-app web page a click opens. Otherwise it
 * shows the cached creative's markup for "placementId": adType 1 as video in videoWebView, 3 as
 * native display in displayWebView, each with its OM session. Closing a rewarded ad (rewardType 1)
 * sends REWARDED to the creative's event url; H5RewardCallback hands the server's verdict to the
 * reward listener.
 */
public class TornerelH5Activity extends Activity {
    public AdResponse adInfo;
    public AdResponse.Creative creative;
    public AdEventListener adTracker;
    public AdLoadListener rewardListener;
    public int adType;
    public WebView videoWebView, displayWebView;
    public View adView;
    public AdSession adSession;
    public AdEvents adEvents;
    public MediaEvents mediaEvents;
    public boolean hasSkipOffset;
    public float skipOffset, defaultSkipOffset;
    public boolean rewarded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        // The url mode returns before any cached data is read, so adInfo, creative and the
        // listeners stay null.
        if (url != null) {
            displayWebView = new WebView(this);
            root.addView(displayWebView);
            displayWebView.loadUrl(url);
            return;
        }
        ShowData data = AdCache.Store.Holder.INSTANCE.get(getIntent().getStringExtra("placementId"));
        if (data == null || data.creative == null) {
            finish();
            return;
        }
        adInfo = data.response;
        creative = data.creative;
        adTracker = data.eventListener;
        rewardListener = data.adListener;
        // Any rewardType but 1 closes without the REWARDED report.
        rewarded = data.rewardType == 1;
        // Defaults to 3 when absent; every value other than 1 puts the view in displayWebView.
        adType = getIntent().getIntExtra("adType", 3);
        // Only a positive offset counts as given; the value is copied as a float.
        hasSkipOffset = creative.skipOffset > 0;
        skipOffset = creative.skipOffset;
        WebView webView = new WebView(this);
        if (adType == 1) {
            videoWebView = webView;
        } else {
            displayWebView = webView;
        }
        adView = webView;
        root.addView(webView);
        // Loaded as html text with a null base url, so the markup is not tied to any origin page.
        webView.loadDataWithBaseURL(null, creative.content, "text/html", "utf-8", null);
        TextView closeButton = new TextView(this);
        closeButton.setText("X");
        closeButton.setOnClickListener(v -> {
            if (rewarded) {
                // The event request is started before finish(); its answer reaches the reward
                // listener through H5RewardCallback, which holds this activity.
                RequestCommon.reportEvent(this, creative.eventUrl, "REWARDED", 0, adInfo, new JSONObject(), new H5RewardCallback(this));
            }
            finish();
        });
        root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Runs after the web view is attached and adView is set, so the session sees the view it
        // measures.
        new H5SessionRunnable(this).run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the session and reports through adTracker with the flag set to true, whichever mode
        // the screen opened in.
        RequestCommon.finishSession(adSession, adTracker, true);
    }
}
