/*
 * Parses a JSON ad config into ad objects through a chain of network parsers, and keeps the
 * results and shared context in static state. initialize must run first. It stores the config,
 * context and activity, reloads the test devices and keeps only the parsers whose isSatisfied
 * returns true. It then walks the five groups in a fixed order and hands each item to parse, which
 * routes by group to firstOf, so the first kept parser that returns non-null builds the ad. After
 * every group is parsed, each kept parser gets onCreate, and onDestroy forwards to the same
 * parsers.
 */
package com.utility.ad;

import android.app.Activity;
import android.content.Context;

import com.utility.CULogUtil;
import com.utility.ad.applovin.ApplovinAdParser;
import com.utility.ad.applovin.MaxMediationAdParser;
import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.parser.AdParser;
import com.utility.ad.parser.PamAdParser;
import com.utility.ad.parser.PamPriorityAdParser;
import com.utility.ad.parser.PamPriorityViewAdParser;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the ad config and the parsers. Config layout:
 * "networks": {name: network config} (e.g. "max" with "mediation", "sdkkey", "dis_auto_retry",
 * "dis_b2b"; "max_aps" with "appid" and the per-format ids), "testdevices": [advertising ids],
 * and one array of ad configs per group: "banner", "interstitial", "rewarded", "native", "open".
 */
public class AdManager {

    public interface MaxInitializeListener {
        void onMediationInitialized();
    }

    /**
     * Cleared and refilled from the "testdevices" array by every initialize call; stays empty when
     * that key is missing.
     */
    public static List<String> testdevices = new ArrayList<>();

    private static final String[] GROUPS = {"banner", "interstitial", "rewarded", "native", "open"};

    private static JSONObject config = new JSONObject();
    private static Context context;
    private static Activity currentActivity;
    private static MaxInitializeListener maxInitializeListener;
    /**
     * Only the parsers that reported isSatisfied at the last initialize, in registration order;
     * that order decides which parser wins in firstOf.
     */
    private static final List<AdParser> parsers = new ArrayList<>();
    /**
     * Every non-null ad from the last initialize, in group order and, within a group, in config
     * array order; getAds returns this same list, not a copy.
     */
    private static final List<Object> ads = new ArrayList<>();

    // The start: registers the parsers, parses every configured ad group, then starts the networks.
    public static void initialize(Activity activity, JSONObject adConfig) {
        config = adConfig;
        context = activity.getApplicationContext();
        currentActivity = activity;
        testdevices.clear();
        JSONArray devices = config.optJSONArray("testdevices");
        // The null check sits in the loop condition, so a missing or non-array "testdevices" value
        // just skips the loop.
        for (int i = 0; devices != null && i < devices.length(); i++) {
            testdevices.add(devices.optString(i));
        }

        parsers.clear();
        // The array order is the priority order: when several parsers accept one config, the
        // earlier one builds the ad.
        AdParser[] all = {new PamAdParser(), new PamPriorityAdParser(), new PamPriorityViewAdParser(),
                new MaxMediationAdParser(), new ApplovinAdParser()};
        for (AdParser parser : all) {
            // Status is logged for every parser, including the ones dropped below.
            CULogUtil.d(parser.getStatus());
            if (parser.isSatisfied()) {
                parsers.add(parser);
            }
        }

        // Clearing here makes a second initialize replace the ads rather than append to them.
        ads.clear();
        for (String group : GROUPS) {
            JSONArray adConfigs = config.optJSONArray(group);
            for (int i = 0; adConfigs != null && i < adConfigs.length(); i++) {
                JSONObject item = adConfigs.optJSONObject(i);
                // A non-object array entry gives a null item and is never parsed; it is logged as
                // "no <group> ad for null".
                Object ad = item == null ? null : parse(group, item);
                if (ad != null) {
                    ads.add(ad);
                } else {
                    CULogUtil.d("no " + group + " ad for " + item);
                }
            }
        }

        // Parsers start only after every group is parsed, and a parser dropped above never gets
        // onCreate.
        for (AdParser parser : parsers) {
            parser.onCreate(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (AdParser parser : parsers) {
            parser.onDestroy(activity);
        }
        // Only the activity stored as current is forgotten; destroying another activity leaves
        // currentActivity as it is.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    private static Object parse(String group, JSONObject item) {
        switch (group) {
            case "banner":
                return parseAdView(item);
            case "interstitial":
                return parseInterstitialAd(item);
            case "rewarded":
                return parseRewardedAd(item);
            case "native":
                return firstOf(parser -> parser.parseNativeAd(item));
            // Every group besides the four above lands here; with GROUPS as defined, that is only
            // "open".
            default:
                return firstOf(parser -> parser.parseOpenAd(item));
        }
    }

    // Asks each parser in turn; the first non-null answer wins.
    private static <T> T firstOf(Function<AdParser, T> parse) {
        for (AdParser parser : parsers) {
            T ad = parse.apply(parser);
            if (ad != null) {
                return ad;
            }
        }
        // Also reached when no parser was kept, so every ad is null and initialize only logs.
        return null;
    }

    public static AdView parseAdView(JSONObject adConfig) {
        return firstOf(parser -> parser.parseAdView(adConfig));
    }

    public static InterstitialAd parseInterstitialAd(JSONObject adConfig) {
        return firstOf(parser -> parser.parseInterstitialAd(adConfig));
    }

    public static RewardedAd parseRewardedAd(JSONObject adConfig) {
        return firstOf(parser -> parser.parseRewardedAd(adConfig));
    }

    public static JSONObject getNetworkConfig(String name) {
        JSONObject networks = config.optJSONObject("networks");
        return networks == null ? null : networks.optJSONObject(name);
    }

    public static boolean isUseMaxMediation() {
        JSONObject max = getNetworkConfig("max");
        // optBoolean yields false when "mediation" is absent, and a missing "max" entry also gives
        // false.
        return max != null && max.optBoolean("mediation");
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static MaxInitializeListener getMaxInitializeListener() {
        return maxInitializeListener;
    }

    public static void setMaxInitializeListener(MaxInitializeListener listener) {
        maxInitializeListener = listener;
    }

    public static List<Object> getAds() {
        return ads;
    }
}
