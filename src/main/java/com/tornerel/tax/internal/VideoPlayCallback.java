/*
 * Forwards playback events from the first media view of a TaxVideoListActivity to that activity's
 * countdown UI and its reporting. Start trims the countdown to the video length and reports the
 * start. Progress ticks drive the progress bar, countdown text, skip controls and impression
 * tracking. Completion and end report completion and end tracking. Resume, pause and failure do
 * nothing.
 */
package com.tornerel.tax.internal;

import android.text.TextUtils;
import android.view.View;

import com.tornerel.tax.ui.TaxMediaView;
import com.tornerel.tax.ui.TaxVideoListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayCallback implements TaxMediaView.PlayListener {

    public final TaxVideoListActivity activity;

    public VideoPlayCallback(TaxVideoListActivity activity) {
        this.activity = activity;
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
    public void onPlayComplete() {
        // On completion, reports 100 percent against the full video length for position 1.
        activity.reportProgress(100, activity.firstMediaView.getVideoLength(), 1);
        activity.sendProgressEvent(100, activity.firstConfig);

        RequestCommon.reportComplete(activity.mediaEvents, activity.adSession, activity.trackingListener, false);
    }

    @Override
    public void onPlayStart() {
        // Caps the countdown at the real video length: with adDuration 30000 ms and a 15000 ms
        // video, it becomes 15000. Integer division then shows "·15s", and 15500 would also show
        // "·15s".
        if (activity.adDuration > activity.firstMediaView.getVideoLength()) {
            activity.adDuration = activity.firstMediaView.getVideoLength();
        }
        TaskExecutor.runOnMainThread(new PlayStartTask(activity));
        activity.progressBar.setProgressMax(activity.adDuration);
        activity.adTimeText.setText("·" + activity.adDuration / 1000 + "s");
        activity.progressLayout.setVisibility(View.GONE);
        activity.checkAdVisible();
        if (activity.adCallback != null) {
            activity.adCallback.onAdVideoStart();
        }
        JSONObject object = new JSONObject();
        try {
            object.put("totalDuration", activity.firstMediaView.getVideoLength());
            object.put("show_type", 1);
            object.put("adpods_position", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCommon.reportEvent(activity, activity.adData.eventUrl, "PLAY_START",
                0L, activity.adInfo, object, null);
        activity.sendProgressEvent(0, activity.firstConfig);
        if (activity.firstConfig != null) {
            if (activity.trackingListener != null)
                activity.trackingListener.reportStart(activity.firstConfig.getDiskMediaFileUrl(), false, 1, null);
        }
    }

    @Override
    public void onProgressPercent(int currentProgress) {
        activity.reportProgress(currentProgress, activity.firstMediaView.getVideoLength(), 1);
        activity.sendProgressEvent(currentProgress, activity.firstConfig);
    }

    @Override
    public void onProgress(int currentProgress, int totalProgress) {
        activity.firstCacheTime = currentProgress;
        // The show duration is in seconds and progress is in milliseconds, so a value of 5 means
        // 5000 ms. From that point, this call repeats on every later tick.
        if (currentProgress >= ConfigUtil.getShowDuration(activity.adInfo) * 1000) {
            TaxVideoListActivity.trackImpression(activity, TaxVideoListActivity.buildAdObject(activity, 1), 0);
        }
        activity.progressBar.setProgress(currentProgress);
        // Once progress passes adDuration, the countdown is replaced by the skip controls, the
        // same end state that onPlayEnd sets.
        if (currentProgress > activity.adDuration) {
            activity.progressBar.setVisibility(View.GONE);
            activity.skipImage.setVisibility(View.VISIBLE);
            activity.skipClickButton.setVisibility(View.VISIBLE);
            activity.adTimeText.setText("");
        } else {
            // Rounds the remaining milliseconds up to whole seconds: adDuration 15000 and progress
            // 13200 give 1.8, which becomes 2 and shows "·2s".
            int time = (int) Math.ceil((activity.adDuration - currentProgress) / 1000d);
            activity.adTimeText.setText("·" + time + "s");
        }
    }

    @Override
    public void onPlayEnd() {
        activity.progressBar.setVisibility(View.GONE);
        activity.skipImage.setVisibility(View.VISIBLE);
        activity.skipClickButton.setVisibility(View.VISIBLE);
        activity.adTimeText.setText("");
        if (!TextUtils.isEmpty(activity.companionResource)) {
            activity.endcardBackground.setVisibility(View.VISIBLE);
        }
        if (activity.trackingListener != null) {
            String url = null;
            if (activity.firstConfig != null) {
                url = activity.firstConfig.getDiskMediaFileUrl();
            }
            // getAndSet(true) lets the end report fire at most once, and only when a disk media
            // URL exists. firstCacheTime holds the last position received in onProgress.
            if (!TextUtils.isEmpty(url) && !activity.firstCacheRequested.getAndSet(true)) {
                activity.trackingListener.reportEnd(url, activity.firstCacheTime, false, 1, null);
            }
        }
    }
}
