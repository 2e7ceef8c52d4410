/*
 * Checks how AdManager turns a 'pam' JSON config into PAM interstitial and rewarded groups. It
 * checks which children survive parsing, the range each child keeps and the group's window length.
 * Each test first starts the ad layer with an empty config through Starts.
 */
package com.utility.ad.parser;

import static com.utility.ad.AdManager.parseInterstitialAd;
import static com.utility.ad.AdManager.parseRewardedAd;
import static com.utility.ad.Starts.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.utility.ad.Starts;
import com.utility.ad.interstitial.PamInterstitialAd;
import com.utility.ad.interstitial.PamInterstitialAdImpl;
import com.utility.ad.rewarded.PamRewardedAdImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PamAdParserTest {
    @Before
    public void start() throws Exception {
        Starts.start("{}");
    }

    @Test
    public void pamGroupsHoldTheRangedMaxChildrenAndWindow() throws Exception {
        PamInterstitialAdImpl inter = (PamInterstitialAdImpl) parseInterstitialAd(json(
                "{type:'pam',ad:[{type:'max',id:'a',range:[0.5,2]},{type:'max',id:'b'},{type:'applovin',range:[0,1]}]}"));
        // Only 'a' is kept. 'b' has no range, and the 'applovin' child is not of type max, so both
        // are dropped.
        assertEquals(1, inter.ads.size());
        assertEquals(0.5, inter.ads.get(0).rangeStart, 0);
        assertEquals(2, inter.ads.get(0).rangeEnd, 0);
        // No window_lth was given, so the window length defaults to 1.
        assertEquals(1, inter.windowLth);

        PamRewardedAdImpl rewarded = (PamRewardedAdImpl) parseRewardedAd(json(
                "{type:'pam',window_lth:4,ad:[{type:'max',id:'r',range:[1,3]}]}"));
        assertEquals(1, rewarded.ads.size());
        assertEquals(3, rewarded.ads.get(0).rangeEnd, 0);
        // window_lth is taken as given when present.
        assertEquals(4, rewarded.windowLth);
    }

    @Test
    public void badRangesDropTheChildAndAMissingAdDropsTheGroup() throws Exception {
        PamInterstitialAdImpl inter = (PamInterstitialAdImpl) parseInterstitialAd(json("{type:'pam',ad:["
                + "{type:'max',id:'c',range:[2,1]},{type:'max',id:'d',range:[-1,1]},{type:'max',id:'e',range:[1,2,3]},"
                + "{type:'max',id:'f',range:[0.3,0.3]},{type:'max',id:'g',range:[0,-2]}]}"));
        // Only 'f' survives. 'c' starts above its end, 'd' has a negative start, 'e' has three
        // values, and 'g' ends below its start.
        assertEquals(1, inter.ads.size());
        PamInterstitialAd kept = inter.ads.get(0);
        // Equal ends, as in 0.3 to 0.3, form a valid range.
        assertTrue(kept.rangeStart == 0.3 && kept.rangeEnd == 0.3);

        // A group without an ad array parses to null.
        assertNull(parseInterstitialAd(json("{type:'pam'}")));
        // A child that is not an object (7) nulls the whole group, whereas a bad range drops only
        // its own child.
        assertNull(parseRewardedAd(json("{type:'pam',ad:[{type:'max',id:'r',range:[0,1]},7]}")));
    }
}
