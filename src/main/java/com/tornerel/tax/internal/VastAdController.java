package com.tornerel.tax.internal;

import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastManager;

/**
 * Loads one VAST ad: VastManager reads the XML and downloads the media, VastConfigListener turns
 * its answers into reports (eventReporter) and the load result (loadListener).
 */
public class VastAdController {
    public final AdEventListener eventReporter;
    public final AdLoadListener loadListener;
    public VastConfig vastConfig;

    public VastAdController(AdEventListener eventReporter, AdLoadListener loadListener) {
        this.eventReporter = eventReporter;
        this.loadListener = loadListener;
    }

    public void load(String vastXml) {
        new VastManager(eventReporter).prepareVastVideoConfiguration(vastXml,
                new VastConfigListener(this, System.currentTimeMillis()));
    }
}
