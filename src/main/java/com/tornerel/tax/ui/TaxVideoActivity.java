/*
 * Reads the ShowData cached for the intent's placementId and builds a black full-screen layout
 * with a TaxMediaView and a hidden skip label. It then hands the first VAST config to the player
 * and starts the OM session and a one-second countdown tick. As the player's listener it turns
 * start, quartiles and completion into impression, VAST tracker, OM and event-reporter calls, and
 * onPlayEnd, after completion or failure, shows the skip label. Lifecycle pause and resume drive
 * the player only while it hasn't completed; onDestroy releases it, finishes the session and tells
 * the load listener the ad closed.
 */
package com.tornerel.tax.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.taurusx.adsession.media.MediaEvents;
import com.tornerel.tax.internal.AdCache;
import com.tornerel.tax.internal.AdEventListener;
import com.tornerel.tax.internal.AdLoadListener;
import com.tornerel.tax.internal.RequestCommon;
import com.tornerel.tax.internal.ShowData;
import com.tornerel.tax.internal.SkipCountdownTask;
import com.tornerel.tax.internal.TaskExecutor;
import com.tornerel.tax.internal.VastEventTracker;
import com.tornerel.tax.internal.VastSessionCreator;
import com.tornerel.tax.vast.VastConfig;

/**
 * Full-screen VAST video, from the show data cached for the intent's "placementId". The OM
 * session starts in onCreate; the skip button shows once the countdown has counted the VAST skip
 * offset in unpaused seconds, or when the video ends.
 */
public class TaxVideoActivity extends Activity implements TaxMediaView.PlayListener {
    public String adFormat;
    public VastConfig vastConfig;
    public AdEventListener eventReporter;
    public AdLoadListener adListener;
    public AdSession adSession;
    public AdEvents adEvents;
    public MediaEvents mediaEvents;
    public TaxMediaView videoPlayer;
    public View adView;
    public TextView skipButton;
    public int skipOffset;
    public Object validTime;
    public int validCount;
    public boolean isCountdownRunning, isPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing data or an empty config list closes the screen before any view exists, so
        // onDestroy finds videoPlayer null and reports nothing.
        ShowData data = AdCache.Store.Holder.INSTANCE.get(getIntent().getStringExtra("placementId"));
        if (data == null || data.vastConfigs.isEmpty()) {
            finish();
            return;
        }
        adFormat = data.response != null ? data.response.adFormat : null;
        // Only the first config is played; any others in the list are ignored here.
        vastConfig = data.vastConfigs.get(0);
        eventReporter = data.eventListener;
        adListener = data.adListener;
        // Whole seconds from VastManager.seconds, 0 when the VAST gave none or gave a percentage.
        skipOffset = vastConfig.skipOffset;
        validTime = skipOffset;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoPlayer = new TaxMediaView(this);
        adView = videoPlayer;
        root.addView(videoPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        skipButton = new TextView(this);
        skipButton.setText("Skip");
        skipButton.setTextColor(Color.WHITE);
        skipButton.setVisibility(View.GONE);
        // Reports the skip, then finishes; onDestroy then releases the player, ends the session
        // and reports the close.
        skipButton.setOnClickListener(v -> {
            RequestCommon.reportSkip(mediaEvents, eventReporter, false);
            finish();
        });
        root.addView(skipButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // setData creates the player, so the mute that follows reaches it at once; the listener
        // set afterwards still hears every outcome because preparation and a setData failure both
        // arrive later.
        videoPlayer.setData(data.creative, vastConfig);
        videoPlayer.setMute(data.muted);
        videoPlayer.setOnPlayerListener(this);
        new VastSessionCreator(this).run();
        // Marked running before the first tick is queued one second later.
        isCountdownRunning = true;
        scheduleCountdown(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // A completed video is left alone, so no VAST pause is reported after the end.
        if (videoPlayer != null && !videoPlayer.completed) {
            videoPlayer.pause();
            VastEventTracker.getInstance().onPause(vastConfig);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Only a video that has started and not finished is resumed, with the VAST resume reported
        // alongside.
        if (videoPlayer != null && !videoPlayer.completed && videoPlayer.started) {
            videoPlayer.play();
            VastEventTracker.getInstance().onResume(vastConfig);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCountdownRunning = false;
        // Null only when onCreate finished early, so a screen that never showed reports no session
        // end or close.
        if (videoPlayer != null) {
            videoPlayer.release();
            RequestCommon.finishSession(adSession, eventReporter, false);
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }

    /**
     * Also reached through onPlayEnd, so the skip label appears when playback completes or fails
     * even before the offset has passed.
     */
    public void onValidTimeReached() {
        isCountdownRunning = false;
        skipButton.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the skip label as a close control covering the ad, so OM measurement does not count it
     * as hiding the video; adSession must already be set.
     */
    public static void registerObstructions(TaxVideoActivity activity) {
        activity.adSession.addFriendlyObstruction(activity.skipButton, FriendlyObstructionPurpose.CLOSE_AD, "skip");
    }

    /**
     * Queues one countdown step a second from now, handing it this activity.
     */
    public static void scheduleCountdown(TaxVideoActivity activity) {
        TaskExecutor.postDelayed(new SkipCountdownTask(activity), 1000L);
    }

    @Override
    public void onPlayStart() {
        RequestCommon.sendImpression(adEvents, eventReporter, false);
        VastEventTracker.getInstance().onProgress(0, vastConfig);
        if (eventReporter != null) {
            eventReporter.reportStart(vastConfig.getDiskMediaFileUrl(), false, 0, null);
        }
        if (adListener != null) {
            adListener.onAdImpression();
            adListener.onAdVideoStart();
        }
    }

    @Override
    public void onPlayResume() {
    }

    @Override
    public void onPlayPause() {
    }

    @Override
    public void onPlayFailed() {
    }

    @Override
    public void onProgress(int currentProgress, int totalProgress) {
    }

    @Override
    public void onProgressPercent(int currentProgress) {
        // Receives 25, 50 and 75, each at most once per playback, and forwards the percent to the
        // VAST tracker before the matching quartile report.
        VastEventTracker.getInstance().onProgress(currentProgress, vastConfig);
        if (currentProgress == 25) {
            RequestCommon.reportFirstQuartile(mediaEvents, adSession, eventReporter, false);
        } else if (currentProgress == 50) {
            RequestCommon.reportMidpoint(mediaEvents, adSession, eventReporter, false);
        } else if (currentProgress == 75) {
            RequestCommon.reportThirdQuartile(mediaEvents, adSession, eventReporter, false);
        }
    }

    @Override
    public void onPlayComplete() {
        // 100 comes only from here, since the player's quartile loop stops at 75.
        VastEventTracker.getInstance().onProgress(100, vastConfig);
        RequestCommon.reportComplete(mediaEvents, adSession, eventReporter, false);
    }

    @Override
    public void onPlayEnd() {
        onValidTimeReached();
    }
}
