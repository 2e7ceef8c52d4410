/*
 * Each accepted event goes through AdSession.publish and is stored as a string in the session's
 * events list, where the real SDK would notify measurement scripts.
 */
package com.iab.omid.library.taurusx.adsession;

import com.iab.omid.library.taurusx.adsession.media.VastProperties;

/**
 * Stand-in for the OM SDK's AdEvents: one per session; loaded and impressionOccurred at most once
 * each, only while the session is started and not finished.
 */
public final class AdEvents {
    public final AdSession adSession;
    private boolean loaded, impression;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        if (adSession.finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        if (adSession.adEvents != null) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
        adSession.adEvents = new AdEvents(adSession);
        return adSession.adEvents;
    }

    public void impressionOccurred() {
        if (impression) {
            throw new IllegalStateException("Impression event can only be sent once");
        }
        adSession.publish("impression");
        impression = true;
    }

    public void loaded() {
        publishLoaded("loaded");
    }

    public void loaded(VastProperties vastProperties) {
        if (vastProperties == null) {
            throw new IllegalArgumentException("VastProperties is null");
        }
        publishLoaded("loaded " + vastProperties.toJSON());
    }

    private void publishLoaded(String event) {
        if (loaded) {
            throw new IllegalStateException("Loaded event can only be sent once");
        }
        adSession.publish(event);
        loaded = true;
    }
}
