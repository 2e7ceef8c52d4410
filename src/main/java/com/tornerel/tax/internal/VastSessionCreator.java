/*
 * Runnable that builds an Open Measurement session for a VAST ad in TaxVideoActivity, but only
 * when adFormat equals "vast" ignoring case. It chooses the VIDEO creative type when a local media
 * file exists and NATIVE_DISPLAY otherwise. It stores the session, ad events and media events on
 * the activity, registers the ad view and obstructions, and then starts the session. Any throwable
 * is logged and reported as an OM error.
 */
package com.tornerel.tax.internal;

import android.text.TextUtils;
import android.util.Log;

import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.iab.omid.library.taurusx.adsession.media.Position;
import com.iab.omid.library.taurusx.adsession.media.VastProperties;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.ui.TaxVideoActivity;

public class VastSessionCreator implements Runnable{
    public final TaxVideoActivity activity;

    public VastSessionCreator(TaxVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if ("vast".equalsIgnoreCase(activity.adFormat)) {
                // isVideo requires both a config and a non-empty disk media URL. It decides the
                // creative type, whether the player is bound and which loaded event is sent.
                boolean isVideo = activity.vastConfig != null && !TextUtils.isEmpty(activity.vastConfig.getDiskMediaFileUrl());
                activity.adSession = RequestCommon.createVastSession(TorneRelAds.getContext(), null, isVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY, activity.vastConfig, activity.eventReporter, false);
                // A null session skips all event creation, registration and start calls without
                // reporting an error.
                if (activity.adSession != null) {
                    activity.adEvents = RequestCommon.createAdEvents(activity.adSession, activity.eventReporter, false);
                    activity.mediaEvents = RequestCommon.createMediaEvents(activity.adSession, activity.eventReporter, false);
                    if (isVideo && activity.videoPlayer != null) {
                        // The player receives the session and media events before the session
                        // starts. With no player, the video case simply skips binding.
                        activity.videoPlayer.bindSession(activity.adSession, activity.mediaEvents);
                    }
                    // The ad view and its obstructions are registered before startSession is
                    // called.
                    RequestCommon.registerAdView(activity.adSession, activity.adView, activity.eventReporter, false);
                    TaxVideoActivity.registerObstructions(activity);
                    RequestCommon.startSession(activity.adSession, activity.eventReporter, false);
                    if (isVideo) {
                        // The skip offset is passed in seconds. Autoplay is passed as true.
                        VastProperties properties = VastProperties.createVastPropertiesForSkippableMedia(activity.skipOffset, true, Position.STANDALONE);
                        // Video ads send loaded with skippable-media properties and a standalone
                        // position. Non-video ads send the plain loaded event below.
                        RequestCommon.sendLoadedWithVastProperties(activity.adEvents, properties, activity.eventReporter, false);
                    } else {
                        RequestCommon.sendLoaded(activity.adEvents, activity.eventReporter, false);
                    }
                }
            }
        }catch (Throwable throwable) {
            Log.d("TaxVideoActivity", "createSession failed" , throwable);
            //Session Failed Callback
            if (activity.eventReporter != null) {
                // Reporting needs an eventReporter on the activity. Without one, the debug log
                // entry is the only record.
                activity.eventReporter.reportOmError(throwable.getMessage(), false);
            }
        }
    }
}
