package com.tornerel.tax.internal;

import android.view.MotionEvent;

/**
 * Times of one touch: uptime-based times from the MotionEvent and wall-clock ones.
 */
public class TouchTracker {
    public long downTime;
    public long downTimeMillis;
    public long eventTime;
    public long upTime;
    public long upTimeMillis;
    public long downTs;
    public long upTs;

    /**
     * Called with the ACTION_UP event: takes its times and turns them into wall-clock stamps.
     */
    public void track(MotionEvent event) {
        downTime = event.getDownTime();
        eventTime = event.getEventTime();
        upTime = eventTime;
        upTs = System.currentTimeMillis();
        downTs = upTs - (upTime - downTime);
    }
}
