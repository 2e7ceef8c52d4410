package com.iab.omid.library.taurusx.adsession;

import android.view.View;

import com.iab.omid.library.taurusx.Omid;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OM SDK's AdSession. It keeps the SDK's rules: a session is created only after
 * Omid.activate; ad events are published only between start() and finish(); after finish() the
 * view calls are ignored and events are refused. The events it publishes are kept in order in
 * {@link #events} (the real SDK hands them to the measurement scripts).
 */
public final class AdSession {
    public final AdSessionConfiguration configuration;
    public final AdSessionContext context;
    public final List<String> events = new ArrayList<>();
    public final List<View> obstructions = new ArrayList<>();
    public View adView;
    public AdEvents adEvents;
    public Object mediaEvents;
    public boolean started, finished;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("AdSessionConfiguration and AdSessionContext are required");
        }
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) {
        if (!finished) {
            adView = view;
        }
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        if (!finished && view != null && !obstructions.contains(view)) {
            obstructions.add(view);
        }
    }

    public void start() {
        if (!started && !finished) {
            started = true;
            events.add("sessionStart");
        }
    }

    public void finish() {
        if (!finished) {
            if (started) {
                events.add("sessionFinish");
            }
            finished = true;
            adView = null;
            obstructions.clear();
        }
    }

    /** Publishes one ad event; refused outside start()..finish(). */
    public void publish(String event) {
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        if (!started) {
            throw new IllegalStateException("AdSession is not started");
        }
        events.add(event);
    }
}
