/*
 * Shows an app-open native ad from the ShowData cached under the intent's placementId, and
 * finishes at once when none is cached. onCreate builds a root view with a hidden close button and
 * posts the first ActivityValidCheckTask one second later. onPause and onResume toggle
 * validCheckPaused. onValidCountReached stops the checks, shows the close button and reports the
 * impression, and onDestroy clears validCheckEnabled and reports the close.
 */
package com.tornerel.tax.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tornerel.tax.internal.ActivityValidCheckTask;
import com.tornerel.tax.internal.AdCache;
import com.tornerel.tax.internal.AdLoadListener;
import com.tornerel.tax.internal.AdResponse;
import com.tornerel.tax.internal.ShowData;
import com.tornerel.tax.internal.TaskExecutor;

/**
 * App-open native ad screen, from the show data cached for the intent's "placementId". Once the
 * ad has been on screen for the valid number of unpaused seconds, the impression is told and the
 * close button shows.
 */
public class AppOpenNativeAdActivity extends Activity {
    public AdResponse adInfo;
    public AdLoadListener adListener;
    public TextView closeButton;
    public boolean validCheckEnabled, validCheckPaused;
    public int validCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no cached entry there is nothing to show, so the screen closes before it builds any
        // view.
        ShowData data = AdCache.Store.Holder.INSTANCE.get(getIntent().getStringExtra("placementId"));
        if (data == null) {
            finish();
            return;
        }
        adInfo = data.response;
        adListener = data.adListener;
        FrameLayout root = new FrameLayout(this);
        closeButton = new TextView(this);
        closeButton.setText("X");
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(v -> finish());
        root.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        // Set before the first check is posted, so that check finds the checks enabled.
        validCheckEnabled = true;
        scheduleValidCheck(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the checks skip the time the screen is paused.
        validCheckPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        validCheckPaused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onAdClosed is reported on every destroy, including the close button's finish; when
        // onCreate returned early, adListener is still null and no close is reported.
        validCheckEnabled = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    public void onValidCountReached() {
        // Clearing validCheckEnabled marks the checks as done before the close button is shown.
        validCheckEnabled = false;
        closeButton.setVisibility(View.VISIBLE);
        if (adListener != null) {
            adListener.onAdImpression();
        }
    }

    public static void scheduleValidCheck(AppOpenNativeAdActivity activity) {
        // Each check runs about 1000 ms after it is posted to the handler.
        TaskExecutor.postDelayed(new ActivityValidCheckTask(activity), 1000L);
    }
}
