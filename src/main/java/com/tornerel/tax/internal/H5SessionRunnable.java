/*
 * Sets up an open measurement session for the H5 activity's ad and stores the session and its
 * event objects back on the activity. Type 1 measures the video web view as skippable video, type
 * 3 measures the display web view as native display, and other types do nothing. In both branches
 * the events are created and the ad view is registered before startSession, and the loaded signal
 * is sent last. Failures are logged and reported through adTracker instead of propagating.
 */
package com.tornerel.tax.internal;

import android.util.Log;

import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.iab.omid.library.taurusx.adsession.media.Position;
import com.iab.omid.library.taurusx.adsession.media.VastProperties;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.ui.TornerelH5Activity;

public class H5SessionRunnable implements Runnable {

    public final TornerelH5Activity activity;

    public H5SessionRunnable(TornerelH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (activity.adType == 1) {
                // A null session skips every later step, leaving the activity's adEvents and
                // mediaEvents unchanged.
                activity.adSession = RequestCommon.createAdSession(TorneRelAds.getContext(), null, CreativeType.VIDEO, activity.videoWebView, activity.adTracker, true);
                if (activity.adSession != null) {
                    activity.adEvents = RequestCommon.createAdEvents(activity.adSession, activity.adTracker, true);
                    activity.mediaEvents = RequestCommon.createMediaEvents(activity.adSession, activity.adTracker, true);
                    RequestCommon.registerAdView(activity.adSession, activity.adView, activity.adTracker, true);
                    RequestCommon.startSession(activity.adSession, activity.adTracker, true);
                    // The skip offset is the activity's own when hasSkipOffset is set, otherwise
                    // defaultSkipOffset; autoplay is true and the position is standalone.
                    VastProperties vastProperties = VastProperties.createVastPropertiesForSkippableMedia(activity.hasSkipOffset ? activity.skipOffset : activity.defaultSkipOffset, true, Position.STANDALONE);
                    RequestCommon.sendLoadedWithVastProperties(activity.adEvents, vastProperties, activity.adTracker, true);
                }
            } else if (activity.adType == 3) {
                // Display ads create no mediaEvents and send loaded without VAST properties.
                activity.adSession = RequestCommon.createAdSession(TorneRelAds.getContext(), null, CreativeType.NATIVE_DISPLAY, activity.displayWebView, activity.adTracker, true);
                if (activity.adSession != null) {
                    activity.adEvents = RequestCommon.createAdEvents(activity.adSession, activity.adTracker, true);
                    RequestCommon.registerAdView(activity.adSession, activity.adView, activity.adTracker, true);
                    RequestCommon.startSession(activity.adSession, activity.adTracker, true);
                    RequestCommon.sendLoaded(activity.adEvents, activity.adTracker, true);
                }
            }
        } catch (Throwable throwable) {
            Log.d("TaurusxH5Activity", "createSession failed", throwable);
            // adTracker may be null here, so the error report is guarded.
            if (activity.adTracker != null) {
                activity.adTracker.reportOmError(throwable.getMessage(), true);
            }
        }
    }
}
