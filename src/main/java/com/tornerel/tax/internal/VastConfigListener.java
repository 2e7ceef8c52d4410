/*
 * Listener for one VAST load that reports download metrics and forwards the load result to the
 * owning VastAdController. The prepare callback records a video download event with the time
 * elapsed since startTime and an attempt count. The result callback stores the config on success
 * and notifies loadListener. Reporting is skipped whenever the owner has no eventReporter.
 */
package com.tornerel.tax.internal;

import android.text.TextUtils;

import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastManager;

public class VastConfigListener implements VastManager.VastManagerListener{
    public final VastAdController owner;
    public final long startTime;

    public VastConfigListener(VastAdController owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void onVastVideoConfigurationPrepared(VastConfig vastConfig, VastError vastError, long downloadTime) {
        LogUtil.sensitiveD("TaxBaseImp","onVastVideoConfigurationPrepared " +
                (vastConfig == null ? "null" : vastConfig.toJsonString()));
        if (vastConfig != null &&
                !TextUtils.isEmpty(vastConfig.getDiskMediaFileUrl())) {
            if (owner.eventReporter != null) {
                // Attempts count the first try plus retries, so 2 retries give 3. A config served
                // from cache reports 0 instead.
                int attempts = vastConfig.getDownloadRetriedCount() + 1;
                if (vastConfig.isDownloadFromCache()) {
                    attempts = 0;
                }
                owner.eventReporter.reportVideoDownload(1, System.currentTimeMillis() - startTime,
                        attempts, VastError.SUCCESS.getCode(), "", downloadTime);
            }
        } else {
            // This is the failure path for a null config or an empty disk media URL. vastError is
            // dereferenced here, so it must be non-null whenever preparation fails.
            if (owner.eventReporter != null) {
                int  attempts = vastConfig == null ? 0 : vastConfig.getDownloadRetriedCount() + 1;
                owner.eventReporter.reportVideoDownload(1, System.currentTimeMillis() - startTime,
                        attempts, vastError.getCode(), vastError.getMessageCompatibility(true), downloadTime);
            }
        }
    }

    @Override
    public void onVastVideoDownloadResult(boolean result, VastConfig vastConfig, VastError vastError) {
        if (result) {
            // The config is stored on the owner before loadListener is called, so the listener can
            // already read it from the owner.
            owner.vastConfig = vastConfig;
            if (owner.loadListener != null) {
                // onAdLoaded receives whether a local media file exists. A successful result whose
                // config is null or lacks a disk file therefore reports false.
                owner.loadListener.onAdLoaded(vastConfig != null && !TextUtils.isEmpty(vastConfig.getDiskMediaFileUrl()));
            }
        } else {
            if (owner.loadListener != null) {
                owner.loadListener.onAdLoadFailed(vastError);
            }
        }
    }

    @Override
    public void onVastVideoDownloadStart() {
        if (owner.eventReporter != null) {
            owner.eventReporter.reportDownloadStart(new int[]{1});
        }
    }
}
