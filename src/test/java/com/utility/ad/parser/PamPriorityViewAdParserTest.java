/*
 * Checks the 'pampriorityview' banner parser. It covers its entries, the choice of alpha or
 * window, the tier cooldown turned from seconds into milliseconds, and the stability threshold
 * with its floor and default.
 */
package com.utility.ad.parser;

import static com.utility.ad.AdManager.parseAdView;
import static com.utility.ad.Starts.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.utility.PriorityViewAd;
import com.utility.ad.Starts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PamPriorityViewAdParserTest {
    @Test
    public void priorityViewHoldsCooldownInMsAndStabilityThreshold() throws Exception {
        Starts.start("{}");
        PriorityViewAd view = (PriorityViewAd) parseAdView(json("{type:'pampriorityview',tier_change_cooldown_sec:5,"
                + "stability_threshold:0,alpha:0.2,ad:[{type:'max',id:'b',floor:1},{type:'pam'}]}"));
        // The nested 'pam' child is dropped, leaving one entry.
        assertEquals(1, view.entries.size());
        assertEquals(1, view.entries.get(0).floor, 0);
        // In alpha mode the window length stays 0.
        assertTrue(view.useAlpha && view.alpha == 0.2 && view.windowLth == 0);
        // 5 s of cooldown becomes 5000 ms, and a stability_threshold of 0 is raised to 1.
        assertTrue(view.tierCooldownMs == 5000 && view.stabilityThreshold == 1 && view.tierCount == 3);

        view = (PriorityViewAd) parseAdView(json("{type:'pampriorityview',window_lth:9,ad:[]}"));
        // Without alpha, alpha reads 0 and window_lth 9 is used.
        assertTrue(!view.useAlpha && view.alpha == 0 && view.windowLth == 9);
        // The defaults are a 120 s cooldown (120000 ms) and a threshold of 2.
        assertTrue(view.tierCooldownMs == 120000 && view.stabilityThreshold == 2);
    }
}
