/*
 * Builds MAX-mediated banner, interstitial, rewarded, native and app-open ads from JSON configs,
 * and starts the AppLovin SDK once when MAX mediation is enabled. Before SDK init it can start one
 * APS bid per banner, interstitial and rewarded format. Each bid result is passed to the
 * registered listeners of that format through onApsResult, and then load() is called on them.
 * Formats with no APS id are loaded instead by the SDK init callback, which also loads and clears
 * the pending native and app-open ads and then notifies AdManager's MAX initialize listener. The
 * parse methods must run before these callbacks fire, or their ads are not loaded by them.
 */
package com.utility.ad.applovin;

import android.app.Activity;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.utility.CULogUtil;
import com.utility.ConfigUtility;
import com.utility.ad.AdManager;
import com.utility.ad.applovin.adstatics.AdStatisticData;
import com.utility.ad.interstitial.InterstitialAd;
import com.utility.ad.interstitial.NativeInterstitialAd;
import com.utility.ad.nativead.UniNativeAd;
import com.utility.ad.openad.OpenAd;
import com.utility.ad.parser.AdParser;
import com.utility.ad.rewarded.RewardedAd;
import com.utility.ad.view.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaxMediationAdParser extends AdParser {

    /**
     * Static guard against starting the SDK twice. It is set before any network call, so a failed
     * start is not retried by a later onCreate.
     */
    public static boolean ApplovinInited = false;

    /**
     * Becomes true at the end of the SDK init callback, after every pending ad has had load()
     * called.
     */
    public static boolean ApplovinFinishInited = false;

    /**
     * Each flag is set true once its format's APS bid has succeeded or failed, or once the SDK
     * init callback finds no APS id for that format.
     */
    public static boolean APSBannerFinishLoad;
    public static boolean APSInterFinishLoad;
    public static boolean APSRewardFinishLoad;

    /**
     * Filled from the "max_aps" config in onCreate. An empty APS_APP_ID makes the init callback
     * load every format directly.
     */
    public static String APS_APP_ID = "";
    public static String APS_BANNER_ID = "";
    public static String APS_INTER_ID = "";
    public static String APS_LEADER_ID = "";
    public static String APS_REWARD_ID = "";

    /**
     * Ads waiting for SDK init or an APS bid result. The open and native lists are emptied after
     * their one load pass in the init callback.
     */
    private ArrayList<ApsBannerAdListener> bannerAds = new ArrayList<>();
    private ArrayList<ApsFullscreenAdListener> interstitialAds = new ArrayList<>();
    private ArrayList<ApsFullscreenAdListener> rewardedAds = new ArrayList<>();
    private ArrayList<MaxOpenAd> openAds = new ArrayList<>();
    private ArrayList<MaxNativeAd> nativeAds = new ArrayList<>();

    public boolean isAPSAvalible() {
        try {
            // The APS classes are optional. This check guards every AdRegistration call so the
            // parser still works without them.
            Class.forName("com.amazon.device.ads.AdRegistration");
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    @Override
    public boolean isSatisfied() {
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
        result.append("PARSER: max");
        result.append(". VERSION: ");
        result.append("1.2.71");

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
        // Does nothing unless AdManager selects MAX mediation; ApplovinAdParser handles the other
        // case.
        if (!AdManager.isUseMaxMediation()) {
            return;
        }

        if (ApplovinInited) {
            return;
        }

        ApplovinInited = true;

        AdStatisticData.applyData(true);

        // The same "max" config supplies the SDK key here and, at the end of this method, the
        // auto-retry and b2b settings.
        JSONObject config = AdManager.getNetworkConfig("max");
        String appLovinSdkKey = "";
        if (config != null) {
            appLovinSdkKey = config.optString("sdkkey");
        }
        if(appLovinSdkKey.equals("")){
            appLovinSdkKey = "YOUR_APPLOVIN_SDK_KEY";
        }
        // START APS
        if(isAPSAvalible()){
            JSONObject apsConfig = AdManager.getNetworkConfig("max_aps");
            if(apsConfig!=null) {
                APS_APP_ID = apsConfig.optString("appid");
                // The per-format ids are read, and AdRegistration set up, only when an APS app id
                // is present. Otherwise the ids stay "" and the init callback loads every format
                // itself.
                if (!APS_APP_ID.isEmpty()) {
                    APS_BANNER_ID = apsConfig.optString("banenrad");
                    APS_LEADER_ID = apsConfig.optString("leaderad");
                    APS_INTER_ID = apsConfig.optString("interad");
                    APS_REWARD_ID = apsConfig.optString("rewardad");

                    AdRegistration.getInstance(APS_APP_ID, activity);
                    String[] versions = {"1.0","2.0","3.0"};
                    AdRegistration.setMRAIDSupportedVersions(versions);
                    AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

                    if(!APS_BANNER_ID.isEmpty()){
                        String useId;
                        MaxAdFormat maxAdFormat;
                        // On tablets the leaderboard id and LEADER size are used, falling back to
                        // the banner id when no leaderboard id is set. Phones use the banner id
                        // with BANNER size.
                        if (AppLovinSdkUtils.isTablet(activity.getApplicationContext())) {
                            useId = APS_LEADER_ID;
                            if(useId.isEmpty()){
                                useId = APS_BANNER_ID;
                            }
                            maxAdFormat = MaxAdFormat.LEADER;
                        } else {
                            useId = APS_BANNER_ID;
                            maxAdFormat = MaxAdFormat.BANNER;
                        }

                        final AppLovinSdkUtils.Size size = maxAdFormat.getSize();

                        // The APS slot takes the width and height of the chosen MAX format, so the
                        // bid matches the banner MAX will show.
                        DTBAdSize dtbSize = new DTBAdSize(size.getWidth(), size.getHeight(), useId);

                        DTBAdRequest dtbLoader = new DTBAdRequest(AdManager.getContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));
                        dtbLoader.setSizes(dtbSize);
                        dtbLoader.loadAd(new DTBAdCallback() {
                            @Override
                            public void onFailure(AdError adError) {
                                // Success and failure both end the wait. Each banner receives the
                                // result under its key and then loads, so a failed bid still lets
                                // the banner load.
                                APSBannerFinishLoad = true;
                                for (ApsBannerAdListener ad : bannerAds) {
                                    ad.onApsResult("amazon_ad_error", adError);
                                    ad.load();
                                }
                            }

                            @Override
                            public void onSuccess(DTBAdResponse dtbAdResponse) {
                                APSBannerFinishLoad = true;
                                for (ApsBannerAdListener ad : bannerAds) {
                                    ad.onApsResult("amazon_ad_response", dtbAdResponse);
                                    ad.load();
                                }
                            }
                        });
                    }

                    if(!APS_INTER_ID.isEmpty()){
                        DTBAdRequest dtbLoader = new DTBAdRequest(AdManager.getContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));
                        // Interstitial bids use the APS interstitial size type with the configured
                        // slot id.
                        dtbLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(APS_INTER_ID));
                        dtbLoader.loadAd(new DTBAdCallback() {
                            @Override
                            public void onFailure(AdError adError) {
                                APSInterFinishLoad = true;
                                for (ApsFullscreenAdListener ad : interstitialAds) {
                                    ad.onApsResult("amazon_ad_error", adError);
                                    ad.load();
                                }
                            }

                            @Override
                            public void onSuccess(DTBAdResponse dtbAdResponse) {
                                APSInterFinishLoad = true;
                                for (ApsFullscreenAdListener ad : interstitialAds) {
                                    ad.onApsResult("amazon_ad_response", dtbAdResponse);
                                    ad.load();
                                }
                            }
                        });
                    }

                    if(!APS_REWARD_ID.isEmpty()){
                        DTBAdRequest dtbLoader = new DTBAdRequest(AdManager.getContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));
                        // Rewarded bids request a 320x480 video slot with the configured slot id.
                        dtbLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, APS_REWARD_ID));
                        dtbLoader.loadAd(new DTBAdCallback() {
                            @Override
                            public void onFailure(AdError adError) {
                                APSRewardFinishLoad = true;
                                for (ApsFullscreenAdListener ad : rewardedAds) {
                                    ad.onApsResult("amazon_ad_error", adError);
                                    ad.load();
                                }
                            }

                            @Override
                            public void onSuccess(DTBAdResponse dtbAdResponse) {
                                APSRewardFinishLoad = true;
                                for (ApsFullscreenAdListener ad : rewardedAds) {
                                    ad.onApsResult("amazon_ad_response", dtbAdResponse);
                                    ad.load();
                                }
                            }
                        });
                    }


                }
            }
        }
        // END APS

        AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(appLovinSdkKey);
        // Debug builds turn on AppLovin test devices. When APS is present, they also turn on APS
        // testing and logging.
        if (ConfigUtility.getInstance().isDebug()) {
            builder.setTestDeviceAdvertisingIds(AdManager.testdevices);
            CULogUtil.d(String.format("Set Applovin Test Mode"));

            if(isAPSAvalible()) {
                AdRegistration.enableTesting(true);
                AdRegistration.enableLogging(true);
            }
        }

        // Marks the SDK as running under MAX mediation before the configuration is built.
        builder.setMediationProvider("max");

        AppLovinSdkInitializationConfiguration initConfig = builder.build();


        AppLovinSdk.getInstance(activity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                CULogUtil.d("applovin initailized");
                // A format whose bid was started here is loaded from its APS callback, not in this
                // branch. Only formats with no APS app id or no format id are loaded here.
                if(APS_APP_ID.isEmpty() || APS_BANNER_ID.isEmpty()) {
                    APSBannerFinishLoad = true;
                    for (ApsBannerAdListener ad : bannerAds) {
                        ad.load();
                    }
                }
                if(APS_APP_ID.isEmpty() || APS_INTER_ID.isEmpty()) {
                    APSInterFinishLoad = true;
                    for (ApsFullscreenAdListener ad : interstitialAds) {
                        ad.load();
                    }
                }
                if(APS_APP_ID.isEmpty() || APS_REWARD_ID.isEmpty()) {
                    APSRewardFinishLoad = true;
                    for (ApsFullscreenAdListener ad : rewardedAds) {
                        ad.load();
                    }
                }
                // App-open and native ads get their single load here. The lists are then cleared,
                // so an ad parsed after this point is not loaded by this callback.
                for (MaxOpenAd ad : openAds) {
                    ad.load();
                }
                openAds.clear();

                for (MaxNativeAd ad : nativeAds) {
                    ad.load();
                }
                nativeAds.clear();

                if (ConfigUtility.getInstance().isDebug()) {
                    AppLovinSdk.getInstance(AdManager.getContext()).showMediationDebugger();
                }

                // Set after all loads are triggered and before the external listener runs, so the
                // listener sees the SDK as fully initialized.
                ApplovinFinishInited = true;
                if(AdManager.getMaxInitializeListener() != null){
                    AdManager.getMaxInitializeListener().onMediationInitialized();
                }
            }

        });

        // These settings are applied after initialize() has been called, and only when a "max"
        // config exists.
        if (config != null) {
            applyAutoRetryFormats(AppLovinSdk.getInstance(activity).getSettings(), config.optInt("dis_auto_retry", 0));
            applyB2bAdUnitIds(AppLovinSdk.getInstance(activity).getSettings(), config.optString("dis_b2b", ""));
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        interstitialAds.clear();
        rewardedAds.clear();
    }

    @Override
    public AdView parseAdView(JSONObject config) {
        try {
            String type = config.getString("type");

            // Both "maxwrap" and "max" give the same banner type. A missing "valid" defaults to 0
            // through optInt.
            if ("maxwrap".equals(type) ||
                    "max".equals(type)) {
                String id = config.optString("id");
                int valid = config.optInt("valid");
                ApsBannerAdListener ad = new ApsBannerAdListener(AdManager.getCurrentActivity(), id, valid);
                bannerAds.add(ad);
                return ad;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    @Override
    public InterstitialAd parseInterstitialAd(JSONObject config) {
        try {
            String type = config.getString("type");
            if ("max".equals(type)) {
                String id = config.optString("id");
                // Only the presence of a "range" array is checked: any array, even an empty one,
                // selects the range variant, which is built from the id alone.
                JSONArray range = config.optJSONArray("range");
                if (range != null) {
                    MaxRangeInterstitialAd ad = new MaxRangeInterstitialAd(id);
                    interstitialAds.add(ad);
                    return ad;
                } else {
                    MaxInterstitialAd ad = new MaxInterstitialAd(AdManager.getCurrentActivity(), id);
                    interstitialAds.add(ad);
                    return ad;
                }
            } else if ("max-native".equals(type)) {
                // "max-native" configs become interstitials backed by a native ad; see
                // createNativeInterstitialAd.
                return createNativeInterstitialAd(config);
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    @Override
    public UniNativeAd parseNativeAd(JSONObject config) {
        try {
            String type = config.getString("type");
            if ("max".equals(type)) {
                String id = config.optString("id");
                // Standalone native ads pass true as the third argument, while
                // createNativeInterstitialAd passes false.
                MaxNativeAd ad = new MaxNativeAd(AdManager.getCurrentActivity(), id, true);
                nativeAds.add(ad);
                return ad;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    @Override
    public OpenAd parseOpenAd(JSONObject config) {
        try {
            String type = config.getString("type");
            if ("max".equals(type)) {
                String id = config.optString("id");
                // Open ads wait in openAds until the SDK init callback loads them.
                MaxOpenAd ad = new MaxOpenAd(AdManager.getCurrentActivity(), id);
                openAds.add(ad);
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
            if ("max".equals(type)) {
                String id = config.optString("id");
                JSONArray range = config.optJSONArray("range");
                // As with interstitials, any "range" array selects the range variant. Both
                // variants go into rewardedAds and wait for the rewarded APS result or SDK init.
                if (range != null) {
                    MaxRangeRewardedAd ad = new MaxRangeRewardedAd(id);
                    rewardedAds.add(ad);
                    return ad;
                } else {
                    MaxRewardedAd ad = new MaxRewardedAd(AdManager.getCurrentActivity(), id);
                    rewardedAds.add(ad);
                    return ad;
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }


    private NativeInterstitialAd createNativeInterstitialAd(JSONObject config) {

        String id = config.optString("id");

        // The native ad is queued in nativeAds so the init callback loads it. The returned wrapper
        // holds it under the "max-native" label.
        MaxNativeAd nativeAd = new MaxNativeAd(AdManager.getCurrentActivity(), id, false);
        nativeAds.add(nativeAd);

        NativeInterstitialAd nativeInterstitialAd = new NativeInterstitialAd(nativeAd, "max-native");
        return nativeInterstitialAd;
    }

    // Each bit of flags disables auto retry for a group of ad formats.
    private void applyAutoRetryFormats(AppLovinSdkSettings settings, int flags) {
        // 0, the optInt default, leaves the SDK settings untouched. Example: flags 5 sets bits 1
        // and 4, giving the BANNER, LEADER and REWARDED labels joined by commas.
        if (flags == 0) {
            return;
        }

        StringBuilder formats = new StringBuilder();
        if ((flags & 1) != 0) {
            formats.append(MaxAdFormat.BANNER.getLabel()).append(",");
            formats.append(MaxAdFormat.LEADER.getLabel()).append(",");
        }
        if ((flags & 2) != 0) {
            formats.append(MaxAdFormat.INTERSTITIAL.getLabel()).append(",");
        }
        if ((flags & 4) != 0) {
            formats.append(MaxAdFormat.REWARDED.getLabel()).append(",");
        }
        if ((flags & 8) != 0) {
            formats.append(MaxAdFormat.MREC.getLabel()).append(",");
        }
        if ((flags & 16) != 0) {
            formats.append(MaxAdFormat.APP_OPEN.getLabel()).append(",");
        }
        if ((flags & 32) != 0) {
            formats.append(MaxAdFormat.NATIVE.getLabel()).append(",");
        }

        // Removes the trailing comma. If flags has only bits above 32, such as 64, nothing is
        // appended and an empty list is set.
        if (formats.length() > 0) {
            formats.deleteCharAt(formats.length() - 1);
        }

        settings.setExtraParameter("disable_auto_retry_ad_formats", formats.toString());
    }

    private void applyB2bAdUnitIds(AppLovinSdkSettings settings, String b2bIds) {
        String filtered = filterB2bIds(b2bIds);
        // An empty result, from no input or no valid ids, skips the setting entirely.
        if (filtered.isEmpty()) {
            return;
        }
        settings.setExtraParameter("disable_b2b_ad_unit_ids", filtered);
    }

    // Keeps only comma-separated entries that are 16-digit hex ad unit ids.
    private String filterB2bIds(String b2bIds) {
        if (b2bIds == null || b2bIds.isEmpty()) {
            return "";
        }

        // Example: " 0123456789abcdef, xyz ,ABCDEF0123456789" splits into three entries. "xyz"
        // fails the pattern, so the result is "0123456789abcdef,ABCDEF0123456789".
        String[] idArray = b2bIds.trim().split(",");
        List<String> validIds = new ArrayList<>();
        Pattern pattern = Pattern.compile("^[0-9a-fA-F]{16}$");

        for (String id : idArray) {
            String trimmed = id.trim();
            // Blank entries from doubled or trailing commas are trimmed to "" and dropped before
            // matching.
            if (!trimmed.isEmpty() && pattern.matcher(trimmed).matches()) {
                validIds.add(trimmed);
            }
        }

        if (validIds.isEmpty()) {
            return "";
        }

        return String.join(",", validIds);
    }

}
