/*
 * Starts AdManager for a test from JSON config text. It first clears the static flags and APS ids
 * left by an earlier start, then initializes on a newly set-up activity. adLog reads back the
 * messages logged under the CULog tag.
 */
package com.utility.ad;

import android.app.Activity;

import com.utility.ad.applovin.ApplovinAdParser;
import com.utility.ad.applovin.MaxMediationAdParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Test helper: starts AdManager with a config as the launcher does, on a fresh process state. */
public class Starts {
    public static Activity start(String config) throws Exception {
        // These statics would otherwise carry an earlier test's init state and APS ids into this
        // one.
        ApplovinAdParser.ApplovinInited = false;
        MaxMediationAdParser.ApplovinInited = false;
        MaxMediationAdParser.ApplovinFinishInited = false;
        MaxMediationAdParser.APS_APP_ID = MaxMediationAdParser.APS_BANNER_ID = MaxMediationAdParser.APS_INTER_ID = "";
        MaxMediationAdParser.APS_REWARD_ID = MaxMediationAdParser.APS_LEADER_ID = "";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.initialize(activity, new JSONObject(config));
        return activity;
    }

    /** What the ad layer logged so far. */
    public static List<String> adLog() {
        return ShadowLog.getLogsForTag("CULog").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    public static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }
}
