/*
 * Creates AppLovin interstitial and rewarded ads from JSON ad configs and starts the AppLovin SDK
 * when MAX mediation is not in use. Each parse method keeps the ad it creates in a list. When SDK
 * initialization completes, the listener calls load() on every ad in those lists, so ads parsed
 * before that callback are loaded then. onDestroy empties both lists.
 */
package com.utility.ad.applovin;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.utility.CULogUtil;
import com.utility.ConfigUtility;
import com.utility.ad.AdManager;
import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.parser.AdParser;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinAdParser extends AdParser {

    /**
     * Static, so it is shared by all instances. It is set before the MAX mediation check, so a
     * later onCreate also returns early when initialization was skipped.
     */
    public static boolean ApplovinInited = false;

    /**
     * Holds the ads made by parseInterstitialAd and parseRewardedAd so the SDK-initialized
     * callback can load them.
     */
    private ArrayList<ApplovinInterstitialAd> interstitialAds = new ArrayList<>();
    private ArrayList<ApplovinRewardedAd> rewardedAds = new ArrayList<>();

    @Override
    public boolean isSatisfied() {
        // Probing the classpath lets the parser report itself unusable when the AppLovin SDK is
        // absent, instead of failing later when the SDK classes are first used.
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk");
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    @Override
    public String getStatus() {
        StringBuilder result = new StringBuilder();
        result.append("PARSER: applovin");
        result.append(". VERSION: ");
        result.append("1.2.71");

        // AppLovinSdk.VERSION is read only after the class is known to exist.
        if (isSatisfied()) {
            result.append(". NETWORK VERSION: ");
            result.append(AppLovinSdk.VERSION);
        } else {
            result.append(". NETWORK not found");
        }
        return result.toString();
    }

    @Override
    public void onCreate(Activity activity) {
        if (ApplovinInited) {
            return;
        }


        ApplovinInited = true;

        if (AdManager.isUseMaxMediation()) {
            CULogUtil.d("skip applovin initialize when use Max Mediation");
            return;
        }

        // The key comes from the "max" network config. A missing config or an empty "sdkkey"
        // leaves "", which is then replaced by the literal key below.
        JSONObject config = AdManager.getNetworkConfig("max");
        String appLovinSdkKey = "";
        if (config != null) {
            appLovinSdkKey = config.optString("sdkkey");
        }
        if(appLovinSdkKey.equals("")){
            appLovinSdkKey = "YOUR_APPLOVIN_SDK_KEY";
        }

        AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(appLovinSdkKey);
        // Only debug builds register the test device advertising ids held by AdManager.
        if (ConfigUtility.getInstance().isDebug()) {
            builder.setTestDeviceAdvertisingIds(AdManager.testdevices);
            CULogUtil.d(String.format("Set Applovin Test Mode"));
        }
        AppLovinSdkInitializationConfiguration initConfig = builder.build();

        // The SDK instance is taken from AdManager's context. The listener loads only the ads
        // registered by the time it fires.
        AppLovinSdk.getInstance(AdManager.getContext()).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                CULogUtil.d("applovin initialized");
                for (ApplovinInterstitialAd ad : interstitialAds) {
                    ad.load();
                }
                for (ApplovinRewardedAd ad : rewardedAds) {
                    ad.load();
                }
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        interstitialAds.clear();
        rewardedAds.clear();
    }

    @Override
    public InterstitialAd parseInterstitialAd(JSONObject config) {
        try {
            // A missing "type" throws JSONException and the method returns null; any type other
            // than "applovin" also returns null. A missing "zone" gives an empty id, and the ad is
            // still created.
            String type = config.getString("type");
            if ("applovin".equals(type)) {
                String id = config.optString("zone");
                ApplovinInterstitialAd ad = new ApplovinInterstitialAd(AdManager.getContext(), id);
                interstitialAds.add(ad);
                return ad;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    @Override
    public RewardedAd parseRewardedAd(JSONObject config) {
        try {
            String type = config.getString("type");
            if ("applovin".equals(type)) {
                String id = config.optString("zone");
                ApplovinRewardedAd ad = new ApplovinRewardedAd(AdManager.getContext(), id);
                rewardedAds.add(ad);
                return ad;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    @Override
    public AdView parseAdView(JSONObject config) {
        // This parser makes no banner ads, so every config yields null.
        return null;
    }

}
