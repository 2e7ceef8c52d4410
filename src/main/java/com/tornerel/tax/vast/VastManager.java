/*
 * Parses first: a parse failure reports a null config and the error through both result callbacks
 * and stops. Otherwise it notes whether the media is already cached, announces the start and
 * queues a download task. A failed attempt is queued again with the same start time until
 * downloadRetriedCount reaches MAX_RETRIES, and the last result goes through finish. Every
 * listener call is posted with TaskExecutor.runOnMainThread, and the prepared and result callbacks
 * always arrive together in one posted runnable.
 */
package com.tornerel.tax.vast;

import com.tornerel.tax.internal.AdEventListener;
import com.tornerel.tax.internal.DownloadManager;
import com.tornerel.tax.internal.DownloadResult;
import com.tornerel.tax.internal.FileCache;
import com.tornerel.tax.internal.TaskExecutor;
import com.tornerel.tax.internal.VastError;
import com.tornerel.tax.internal.XmlElement;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a VAST document's inline ad into a VastConfig and downloads its media file (fileType 1)
 * into the file cache, retrying a failed download up to MAX_RETRIES times. The listener hears,
 * on the main thread: download start, the prepared config (or the error) and the load result.
 */
public class VastManager {
    /**
     * Two retries, so at most three download attempts per config.
     */
    public static final int MAX_RETRIES = 2;

    public interface VastManagerListener {
        void onVastVideoConfigurationPrepared(VastConfig vastConfig, VastError vastError, long downloadTime);

        void onVastVideoDownloadResult(boolean result, VastConfig vastConfig, VastError vastError);

        void onVastVideoDownloadStart();
    }

    /**
     * One queue serves every download this manager starts, retries included.
     */
    public final DownloadManager.DownloadQueue queue;

    public VastManager(AdEventListener adTracker) {
        queue = new DownloadManager.DownloadQueue(adTracker);
    }

    public void prepareVastVideoConfiguration(String vastXml, VastManagerListener listener) {
        VastConfig config;
        try {
            config = parse(vastXml);
        } catch (Exception e) {
            // The parser's message is added so the reported error says why the VAST was rejected.
            VastError error = VastError.AD_CONTENT_PARSE_FAILED.setMessage("VAST parse failed: " + e.getMessage());
            TaskExecutor.runOnMainThread(() -> {
                listener.onVastVideoConfigurationPrepared(null, error, 0);
                listener.onVastVideoDownloadResult(false, null, error);
            });
            return;
        }
        // Checked before queueing, so it tells whether the file was cached before this request.
        config.downloadFromCache = DownloadManager.isCached(config.networkMediaFileUrl);
        TaskExecutor.runOnMainThread(listener::onVastVideoDownloadStart);
        // The start time is taken once, so the reported download time spans all attempts.
        download(config, listener, System.currentTimeMillis());
    }

    public void download(VastConfig config, VastManagerListener listener, long startTime) {
        // fileType 1 marks the media file; the callback decides between a retry and finish.
        queue.add(new DownloadManager.DownloadTask(config.networkMediaFileUrl, 1, (task, result) -> {
            // Example: the first attempt fails, count 0 < 2 becomes 1; the second fails, it
            // becomes 2; the third fails, 2 < 2 is false, so finish reports the failure with
            // downloadRetriedCount 2.
            if (result.error != VastError.SUCCESS && config.downloadRetriedCount < MAX_RETRIES) {
                config.downloadRetriedCount++;
                // The same config object carries the count across attempts.
                download(config, listener, startTime);
                return;
            }
            finish(config, listener, result, System.currentTimeMillis() - startTime);
        }));
    }

    public void finish(VastConfig config, VastManagerListener listener, DownloadResult result, long downloadTime) {
        boolean success = result.error == VastError.SUCCESS;
        if (success) {
            // The disk path comes from the file cache for the network url; a failed download
            // leaves it null.
            config.diskMediaFileUrl = FileCache.getFilePath(config.networkMediaFileUrl);
        }
        TaskExecutor.runOnMainThread(() -> {
            listener.onVastVideoConfigurationPrepared(config, result.error, downloadTime);
            listener.onVastVideoDownloadResult(success, config, result.error);
        });
    }

    /** The first inline ad: impressions, the linear's media file, clicks, trackers, skip offset, companions. */
    public static VastConfig parse(String vastXml) throws Exception {
        // Any parse error is thrown to prepareVastVideoConfiguration, which reports it as
        // AD_CONTENT_PARSE_FAILED.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(vastXml)));
        XmlElement vast = new XmlElement(document.getDocumentElement());
        XmlElement ad = vast.getChild("Ad");
        XmlElement inline = ad == null ? null : ad.getChild("InLine");
        XmlElement creatives = inline == null ? null : inline.getChild("Creatives");
        // A wrong root name or any missing Ad, InLine or Creatives level rejects the document.
        if (!"VAST".equals(vast.node.getNodeName()) || creatives == null) {
            throw new IllegalArgumentException("no inline ad");
        }
        VastConfig config = new VastConfig();
        addTrackers(config.impressionTrackers, inline.getChildren("Impression"));
        for (XmlElement creative : creatives.getChildren("Creative")) {
            XmlElement linear = creative.getChild("Linear");
            // The first Linear with a non-empty MediaFile wins and later linears are skipped, but
            // companions are still gathered from every Creative.
            if (linear != null && config.networkMediaFileUrl == null) {
                XmlElement mediaFiles = linear.getChild("MediaFiles");
                // Only the MediaFile that getChild returns is considered; there is no choice by
                // type or size.
                XmlElement mediaFile = mediaFiles == null ? null : mediaFiles.getChild("MediaFile");
                if (mediaFile != null && !mediaFile.getText().isEmpty()) {
                    config.networkMediaFileUrl = mediaFile.getText();
                    config.skipOffset = seconds(linear.getAttribute("skipoffset"));
                    XmlElement clicks = linear.getChild("VideoClicks");
                    if (clicks != null) {
                        XmlElement clickThrough = clicks.getChild("ClickThrough");
                        config.clickThroughUrl = clickThrough == null ? null : clickThrough.getText();
                        addTrackers(config.clickTrackers, clicks.getChildren("ClickTracking"));
                    }
                    XmlElement events = linear.getChild("TrackingEvents");
                    for (XmlElement tracking : events == null ? Collections.<XmlElement>emptyList() : events.getChildren("Tracking")) {
                        // Trackers are grouped by their event attribute, and a repeated event
                        // appends to the same list.
                        config.eventTrackers.computeIfAbsent(tracking.getAttribute("event"), event -> new ArrayList<>())
                                .add(new VastTracker(tracking.getText()));
                    }
                }
            }
            XmlElement companionAds = creative.getChild("CompanionAds");
            for (XmlElement companion : companionAds == null ? Collections.<XmlElement>emptyList() : companionAds.getChildren("Companion")) {
                XmlElement resource = companion.getChild("HTMLResource");
                // The order of preference is HTML, then IFrame, then Static; a companion with none
                // of them is dropped.
                resource = resource != null ? resource : companion.getChild("IFrameResource");
                resource = resource != null ? resource : companion.getChild("StaticResource");
                if (resource != null) {
                    VastCompanionAdConfig companionConfig = new VastCompanionAdConfig(new VastResource(resource.getText()));
                    addTrackers(companionConfig.clickTrackers, companion.getChildren("CompanionClickTracking"));
                    config.vastCompanionAdConfigs.add(companionConfig);
                }
            }
        }
        // Checked after the loop, so companions alone are not enough to make a usable config.
        if (config.networkMediaFileUrl == null) {
            throw new IllegalArgumentException("no media file");
        }
        return config;
    }

    /**
     * Elements with empty text add no tracker.
     */
    public static void addTrackers(List<VastTracker> trackers, List<XmlElement> elements) {
        for (XmlElement element : elements) {
            if (!element.getText().isEmpty()) {
                trackers.add(new VastTracker(element.getText()));
            }
        }
    }

    /** "HH:MM:SS(.mmm)" as whole seconds; absent, a percentage or unreadable gives 0. */
    public static int seconds(String time) {
        // Examples: "00:00:05.500" gives 0*3600 + 0*60 + 5 = 5, since the cast drops the fraction;
        // "1:02:03" gives 3723; "25%" splits into one part and gives 0.
        String[] parts = time == null ? new String[0] : time.trim().split(":");
        if (parts.length != 3) {
            return 0;
        }
        try {
            return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + (int) Double.parseDouble(parts[2]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
