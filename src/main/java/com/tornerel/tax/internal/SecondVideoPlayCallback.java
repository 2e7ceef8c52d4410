/*
 * Drives the ad screen while the second video of an ad pod plays. Each playback callback updates
 * the activity's countdown ring, timer text and skip or close controls, and reports the playback
 * to the activity's progress reports, the server event url and the tracking listener with pod
 * position 2. adDuration, shared with the activity, is capped at start to the video length and is
 * what the countdown runs against. secondCacheTime keeps the last progress so onPlayEnd can report
 * how far playback got, and secondCacheRequested lets that end report go out only once.
 */
package com.tornerel.tax.internal;

import android.text.TextUtils;
import android.view.View;

import com.tornerel.tax.R;
import com.tornerel.tax.ui.TaxVideoListActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second pod video's VideoPlayCallback: the same reports for position 2, and at its end the
 * close icon and, for the reward type, the reward.
 */
public class SecondVideoPlayCallback extends VideoPlayCallback {

    public SecondVideoPlayCallback(TaxVideoListActivity activity) {
        super(activity);
    }

    @Override
    public void onPlayComplete() {
        activity.reportProgress(100, activity.secondMediaView.getVideoLength(), 2);
        activity.sendProgressEvent(100, activity.secondConfig);
        RequestCommon.reportComplete(activity.secondMediaEvents, activity.secondAdSession, activity.trackingListener, false);
    }

    @Override
    public void onPlayStart() {
        // Caps the countdown at the video length, e.g. an adDuration of 30000 ms with a 15000 ms
        // video becomes 15000, so the countdown never runs past the video itself.
        if (activity.adDuration > activity.secondMediaView.getVideoLength()) {
            activity.adDuration = activity.secondMediaView.getVideoLength();
        }
        TaskExecutor.runOnMainThread(new PlayStartTask(activity));
        activity.progressBar.setProgressMax(activity.adDuration);
        // Integer division drops the remainder, so 15500 ms shows as ·15s.
        activity.adTimeText.setText("·" + activity.adDuration / 1000 + "s");
        activity.progressLayout.setVisibility(View.GONE);
        activity.checkAdVisible();
        if (activity.adCallback != null) {
            activity.adCallback.onAdVideoStart();
        }
        // PLAY_START body: the video length, show type 1 and pod position 2.
        JSONObject object = new JSONObject();
        try {
            object.put("totalDuration", activity.secondMediaView.getVideoLength());
            object.put("show_type", 1);
            object.put("adpods_position", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCommon.reportEvent(activity, activity.adData.eventUrl, "PLAY_START",
                0L, activity.adInfo, object, null);
        activity.sendProgressEvent(0, activity.secondConfig);
        // The tracking listener's start report needs the second config's disk file url, so it is
        // skipped when there is no config.
        if (activity.secondConfig != null) {
            if (activity.trackingListener != null)
                activity.trackingListener.reportStart(activity.secondConfig.getDiskMediaFileUrl(), false, 2, null);
        }
    }

    @Override
    public void onProgressPercent(int currentProgress) {
        activity.reportProgress(currentProgress, activity.secondMediaView.getVideoLength(), 2);
        activity.sendProgressEvent(currentProgress, activity.secondConfig);
    }

    @Override
    public void onProgress(int currentProgress, int totalProgress) {
        activity.secondCacheTime = currentProgress;
        // The show duration is multiplied by 1000 to compare with progress in milliseconds; once
        // it is reached, every later progress tick calls trackImpression again.
        if (currentProgress >= ConfigUtil.getShowDuration(activity.adInfo) * 1000) {
            TaxVideoListActivity.trackImpression(activity, TaxVideoListActivity.buildAdObject(activity, 2), 1);
        }
        activity.progressBar.setProgress(currentProgress);
        // Past adDuration the ring gives way to the skip controls; before that the remaining time
        // is rounded up, e.g. 30000 − 12300 = 17700 ms shows as ·18s.
        if (currentProgress > activity.adDuration) {
            activity.progressBar.setVisibility(View.GONE);
            activity.skipImage.setVisibility(View.VISIBLE);
            activity.skipClickButton.setVisibility(View.VISIBLE);
            activity.adTimeText.setText("");
        } else {
            int time = (int) Math.ceil((activity.adDuration - currentProgress) / 1000d);
            activity.adTimeText.setText("·" + time + "s");
        }
    }

    @Override
    public void onPlayEnd() {
        activity.progressBar.setVisibility(View.GONE);
        activity.skipImage.setVisibility(View.VISIBLE);
        activity.skipClickButton.setVisibility(View.VISIBLE);
        // At the end the skip image becomes the close icon, whatever state the countdown left it
        // in.
        activity.skipImage.setImageResource(R.drawable.tornerel_tax_ic_close2);
        activity.adTimeText.setText("");
        // The end card background shows only when a companion resource is set.
        if (!TextUtils.isEmpty(activity.companionResource)) {
            activity.endcardBackground.setVisibility(View.VISIBLE);
        }
        // The rewarded report is sent here only when useAltDuration is set, and carries the extra
        // data and the video length.
        if (activity.useAltDuration) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("extra", activity.extraData);
                jsonObject.put("totalDuration", activity.secondMediaView.getVideoLength());
                jsonObject.put("show_type", 1);
                jsonObject.put("adpods_position", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TaxVideoListActivity.reportRewarded(activity, jsonObject);
        }
        if (activity.trackingListener != null) {
            String url = null;
            if (activity.secondConfig != null) {
                url = activity.secondConfig.getDiskMediaFileUrl();
            }
            // getAndSet lets the end report go out only once while the flag stays set, and only
            // with a known file url; secondCacheTime is the last position onProgress saw.
            if (!TextUtils.isEmpty(url) && !activity.secondCacheRequested.getAndSet(true)) {
                activity.trackingListener.reportEnd(url, activity.secondCacheTime, false, 2, null);
            }
        }
    }
}
