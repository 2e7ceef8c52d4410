/*
 * Only the resource is fixed at creation; VastManager.parse fills the mutable click-tracker list
 * afterwards, one tracker per non-empty CompanionClickTracking element.
 */
package com.tornerel.tax.vast;

import java.util.ArrayList;
import java.util.List;

/** One VAST companion (end card): its resource and click trackers. */
public class VastCompanionAdConfig {
    public final VastResource vastResource;
    public final List<VastTracker> clickTrackers = new ArrayList<>();

    public VastCompanionAdConfig(VastResource vastResource) {
        this.vastResource = vastResource;
    }

    public VastResource getVastResource() {
        return vastResource;
    }

    public List<VastTracker> getClickTrackers() {
        return clickTrackers;
    }
}
