package com.iab.omid.library.taurusx.adsession.media;

import com.iab.omid.library.taurusx.adsession.AdSession;

/**
 * Stand-in for the OM SDK's MediaEvents: created once per session before it starts; each event is
 * published only while the session is started and not finished.
 */
public final class MediaEvents {
    public final AdSession adSession;

    private MediaEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static MediaEvents createMediaEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        if (adSession.finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        if (adSession.started) {
            throw new IllegalStateException("AdSession is started");
        }
        if (adSession.mediaEvents != null) {
            throw new IllegalStateException("MediaEvents already exists for AdSession");
        }
        MediaEvents mediaEvents = new MediaEvents(adSession);
        adSession.mediaEvents = mediaEvents;
        return mediaEvents;
    }

    /**
     * This stub leaves the volume unchecked, whereas the OM SDK also rejects a volume outside 0 to
     * 1.
     */
    public void start(float duration, float mediaPlayerVolume) {
        if (duration <= 0) {
            throw new IllegalArgumentException("Invalid Media duration");
        }
        adSession.publish("start");
    }

    public void firstQuartile() {
        adSession.publish("firstQuartile");
    }

    public void midpoint() {
        adSession.publish("midpoint");
    }

    public void thirdQuartile() {
        adSession.publish("thirdQuartile");
    }

    public void complete() {
        adSession.publish("complete");
    }

    public void pause() {
        adSession.publish("pause");
    }

    public void resume() {
        adSession.publish("resume");
    }

    public void skipped() {
        adSession.publish("skipped");
    }
}
