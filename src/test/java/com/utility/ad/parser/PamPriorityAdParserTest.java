/*
 * Checks the 'pampriority' parser for interstitial and rewarded groups. It covers which children
 * become entries and with what floor, and how alpha, window length, tier count and the three retry
 * limits get their values or defaults.
 */
package com.utility.ad.parser;

import static com.utility.ad.AdManager.parseInterstitialAd;
import static com.utility.ad.AdManager.parseRewardedAd;
import static com.utility.ad.Starts.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.utility.PriorityRewardedAd;
import com.utility.ad.Starts;
import com.utility.ad.interstitial.NativeInterstitialAd;
import com.utility.ad.interstitial.PriorityInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PamPriorityAdParserTest {
    @Before
    public void start() throws Exception {
        Starts.start("{}");
    }

    @Test
    public void priorityGroupsHoldFloorsTiersAlphaOrWindowAndRetries() throws Exception {
        PriorityInterstitialAd inter = (PriorityInterstitialAd) parseInterstitialAd(json("{type:'pampriority',"
                + "alpha:0.5,tier_count:2,retry_high:2,ad:[{type:'max',id:'a',floor:1.5},{type:'x'},{type:'max-native',id:'n'}]}"));
        // The child of type 'x' is dropped, leaving the max entry and the max-native entry in
        // config order.
        assertEquals(2, inter.entries.size());
        assertEquals(1.5, inter.entries.get(0).floor, 0);
        assertTrue(inter.entries.get(1).ad instanceof NativeInterstitialAd);
        // A child with no floor gets floor 0.
        assertEquals(0, inter.entries.get(1).floor, 0);
        // An alpha of 0.5 turns alpha mode on and is kept as given.
        assertTrue(inter.useAlpha && inter.alpha == 0.5 && inter.tierCount == 2);
        // Only retry_high was set, so the two unset retry limits read -1.
        assertTrue(inter.retryHigh == 2 && inter.retryMiddle == -1 && inter.retryLow == -1);

        PriorityRewardedAd rewarded = (PriorityRewardedAd) parseRewardedAd(json(
                "{type:'pampriority',retry_low:0,ad:[{type:'max',id:'r',floor:2}]}"));
        assertEquals(2, rewarded.entries.get(0).floor, 0);
        assertFalse(rewarded.useAlpha);
        // With no alpha the group uses the window, defaulting to 30, and tier count defaults to 3.
        // retry_low 0 is kept as 0 rather than treated as unset.
        assertTrue(rewarded.windowLth == 30 && rewarded.tierCount == 3 && rewarded.retryLow == 0);
    }

    @Test
    public void tierCountIsAtLeastOneAndOutOfRangeAlphaFallsBackToTheWindow() throws Exception {
        PriorityInterstitialAd inter = (PriorityInterstitialAd) parseInterstitialAd(json(
                "{type:'pampriority',tier_count:0,alpha:1,window_lth:12,ad:[]}"));
        // An alpha of 1 leaves alpha mode off, so window_lth 12 is used. A tier_count of 0 is
        // raised to 1.
        assertTrue(!inter.useAlpha && inter.windowLth == 12 && inter.tierCount == 1);
        PriorityRewardedAd rewarded = (PriorityRewardedAd) parseRewardedAd(json(
                "{type:'pampriority',tier_count:-4,alpha:0,ad:[]}"));
        // An alpha of 0 also falls back to the window, here its default of 30, and tier_count -4
        // is raised to 1 as well.
        assertTrue(!rewarded.useAlpha && rewarded.windowLth == 30 && rewarded.tierCount == 1);
        // A group with no ad array parses to null.
        assertNull(parseRewardedAd(json("{type:'pampriority'}")));
    }
}
