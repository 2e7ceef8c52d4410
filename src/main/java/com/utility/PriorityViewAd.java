package com.utility;

import com.utility.ad.view.AdView;

import java.util.List;

/**
 * A "pampriorityview" banner group as parsed: the children with their floors, the tier count,
 * alpha (useAlpha) or the window length, the tier change cooldown in ms and the stability threshold.
 */
public class PriorityViewAd extends AdView {
    public final List<PriorityViewEntry> entries;
    public final boolean useAlpha;
    public final double alpha;
    public final int windowLth;
    public final int tierCount;
    public final long tierCooldownMs;
    public final int stabilityThreshold;

    public PriorityViewAd(List<PriorityViewEntry> entries, boolean useAlpha, double alpha, int windowLth,
                          int tierCount, long tierCooldownMs, int stabilityThreshold) {
        this.entries = entries;
        this.useAlpha = useAlpha;
        this.alpha = alpha;
        this.windowLth = windowLth;
        this.tierCount = tierCount;
        this.tierCooldownMs = tierCooldownMs;
        this.stabilityThreshold = stabilityThreshold;
    }

    public static class PriorityViewEntry {
        public final AdView ad;
        public final double floor;

        public PriorityViewEntry(AdView ad, double floor) {
            this.ad = ad;
            this.floor = floor;
        }
    }
}
