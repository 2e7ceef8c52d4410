/*
 * Parses one ad-server JSON reply into a Serializable AdResponse tree. The tree holds markup and
 * ids, a Creative built either from a single creative object or from a companion array, and
 * Settings with display timing and a large block of tuning parameters. Every setting falls back to
 * a ConfigStore default when the reply lacks it. A few consent, logging and version values are
 * written back into ConfigStore's shared config and saved on each parse. parse returns null unless
 * a creative came out with a non-empty url or at least one companion, but the write-back and the
 * log-time stamp have already happened by then.
 */
package com.tornerel.tax.internal;

import android.text.TextUtils;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.log.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse implements Serializable {
    /**
     * Raw markup from the reply. Like adFormat and adId, it stays null when the key is absent,
     * because parse reads it with a null fallback.
     */
    public String markup;

    public Settings getSettings() {
        return settings;
    }

    public String adFormat;
    public String adId;

    public String getAdId() {
        return adId;
    }

    /**
     * parse always fills this, using defaults wherever the reply has no settings.
     */
    public Settings settings;

    public String getMarkup() {
        return markup;
    }

    /**
     * Null only when the reply has neither a creative object nor a companion array, and parse
     * never returns a response in that state.
     */
    public Creative creative;

    /**
     * One ad creative. Title, duration and tracker lists come from parseBase on the top-level
     * reply; the remaining fields come from the creative object or, in the companion path, only
     * the companions list.
     */
    public static class Creative implements Serializable {
        public String type; // "vast", "native", "html", "link"
        /**
         * Read from a different key for each of the four types. It stays null for any other or
         * null type, and the companion path never sets it.
         */
        public String url;

        public float duration;
        /**
         * Each list starts empty and parseBase only appends, so a fresh Creative per parse never
         * carries entries from an earlier reply.
         */
        public ArrayList<String> impressionUrls = new ArrayList<>();
        public ArrayList<String> clickTrackers = new ArrayList<>();
        public ArrayList<String> errorUrls = new ArrayList<>();
        public ArrayList<String> startUrls = new ArrayList<>();
        public ArrayList<String> pauseUrls = new ArrayList<>();
        public ArrayList<String> completeUrls = new ArrayList<>();
        public ArrayList<String> billUrls = new ArrayList<>();
        public String eventUrl;
        public String title;
        public String content;
        public String clickUrl;
        public String landingUrl;
        public String iconUrl;
        /**
         * Null when the creative object has no end-card object.
         */
        public EndCard endCard;
        public String vendor;
        /**
         * Filled only in the companion path. A reply with a creative object leaves this empty,
         * which decides the final check in parse.
         */
        public ArrayList<Companion> companions = new ArrayList<>();
        public int skipOffset;

        /**
         * Shared by creatives and companions. Each string field stays null when the reply gives a
         * null or empty value, because parse assigns only non-empty strings.
         */
        public static class EndCard implements Serializable {
            public ClickThrough clickThrough;
            public String staticUrl;
            public String landingUrlEndCard;
            public String imageUrl;
            public String htmlBody;
            public String iframeUrl;
            /**
             * Assigned unconditionally, unlike the strings, so it holds whatever ConfigUtil.getInt
             * yields for a missing key.
             */
            public int skipSeconds;

            /**
             * Present only when the end card has a click-through object. Its url and timeout are
             * then assigned without emptiness checks.
             */
            public static class ClickThrough implements Serializable {
                public String url;
                public int timeout;
            }
        }

        /**
         * One entry of the companion array, filled from the same keys as a creative. The keys that
         * feed a creative's iconUrl, vendor and skipOffset land here in html, resourceType and
         * priority instead.
         */
        public static class Companion implements Serializable {
            public String type; // "vast", "native", "html", "link"
            public String url;
            public String html;
            public String resourceType;
            public EndCard endCard;
            public int priority;
            public String id;
            public String content;
            public String clickTag;
            public String clickExtra;
            public int renderType;
            public SkipConfig skipConfig = new SkipConfig();

            public static class SkipConfig implements Serializable {
                public int enabled;
            }
        }

        /**
         * Reads fields that sit on the reply's top level, not inside the creative object, so both
         * parse paths pass the whole reply. A missing title becomes an empty string rather than
         * null, since optString without a fallback returns "". Each tracker key is an array under
         * the events object, and a list is appended only when conversion gives a non-null,
         * non-empty result.
         */
        public static void parseBase(Creative creative, JSONObject json) {
            creative.title = json.optString("f_1ef33ada");

            // optDouble returns NaN for a missing or non-numeric key, which leaves the duration 0.
            double duration = json.optDouble("f_080f69d4");
            if (!Double.isNaN(duration)) {
                creative.duration = (float) duration;
            }
            JSONObject eventsObj = json.optJSONObject("f_4c187210");
            // Without an events object the tracker lists stay empty.
            if (eventsObj == null) {
                return;
            }
            List<String> impressionUrls = ConfigUtil.toStringList(eventsObj.optJSONArray("f_2a59a2fd"));
            if (impressionUrls != null && !impressionUrls.isEmpty()) {
                creative.impressionUrls.addAll(impressionUrls);
            }

            List<String> errorUrls = ConfigUtil.toStringList(eventsObj.optJSONArray("f_40b50730"));
            if (errorUrls != null && !errorUrls.isEmpty()) {
                creative.errorUrls.addAll(errorUrls);
            }

            List<String> clickTrackers = ConfigUtil.toStringList(eventsObj.optJSONArray("f_02d9f955"));
            if (clickTrackers != null && !clickTrackers.isEmpty()) {
                creative.clickTrackers.addAll(clickTrackers);
            }
            List<String> startUrls = ConfigUtil.toStringList(eventsObj.optJSONArray("f_8c0c93f7"));
            if (startUrls != null && !startUrls.isEmpty()) {
                creative.startUrls.addAll(startUrls);
            }

            List<String> pauseUrls = ConfigUtil.toStringList(eventsObj.optJSONArray("f_715a8804"));
            if (pauseUrls != null && !pauseUrls.isEmpty()) {
                creative.pauseUrls.addAll(pauseUrls);
            }

            List<String> completeUrls = ConfigUtil.toStringList(eventsObj.optJSONArray("f_8b2dd5e3"));
            if (completeUrls != null && !completeUrls.isEmpty()) {
                creative.completeUrls.addAll(completeUrls);
            }

            json.optString("f_186a8649");
        }
    }

    /**
     * Serializable holder for timing and params; parse always sets both fields.
     */
    public static class Settings implements Serializable {
        public Timing timing;
        public Params params;

        public Params getParams() {
            return params;
        }

        /**
         * All values are whole numbers: bidSec is a rate times 100, and the other two are seconds
         * cut down from millisecond values.
         */
        public static class Timing implements Serializable {
            public int timeoutSec;
            public int showSec;
            public int bidSec;
        }

        /**
         * Tuning values for one response. Each comes from the reply's settings object or a
         * ConfigStore default, and the whole mapping lives in parse.
         */
        public static class Params implements Serializable {
            public int bidTimeout;
            public int sessionCount;
            public float sampleRate;
            public float bidFloor;
            public float volumeRatio;
            public String currency;
            public int adCount;
            public long fetchTimeout;
            public long sessionTimeout;
            public long pollInterval;
            public long expireTime;
            public int retryLimit;
            public boolean rewardEnabled;
            public boolean nativeEnabled;
            public int frequencyCap;
            public boolean bannerEnabled;
            public boolean fullscreenEnabled;
            public boolean videoEnabled;
            public float rewardMultiplier;
            public long startDelay;
            public long loadDelay;
            public boolean soundEnabled;
            public long interstitialDelay;
            public boolean clickable;
            public int pageSize;
            public String placement;
            public long loadTimeout;
            public long showTimeout;
            public int retryCount;
            public boolean autoRefresh;
            public String userAgent;
            public String deviceId;
            public String countryCode;
            /**
             * Kept at -1 whenever parse does not assign a value, which includes every reply
             * without a settings object.
             */
            public int minAge = -1;
            public int maxAge = -1;
            public boolean debugMode;
            public boolean gdprEnabled;
            public boolean ccpaEnabled;
            public int logUpdateInterval;
            public int sdkVersionCode;
            public long configUpdateTime;
            public int maxRetries;
            public int maxConcurrency;
            public int retryDelay;
            public int networkType;
            public int maxSize;
            public int minSize;
            public boolean cacheEnabled;
            public int maxFails;
            public int maxAttempts;
            public boolean preloadEnabled;
            public long cacheTtl;
            public long requestInterval;
            public int pingCount;
            public long lastLoadTime;
            public long lastShowTime;
            /**
             * JSONArray is not Serializable, so this field is transient and comes back null after
             * the response is deserialized.
             */
            public transient JSONArray extras;
            public int priority;
            public long duration;
            public long altDuration;
            public int sendProgress;
            public int altSendProgress;
            public int backButton;
            public boolean backgroundClickable;
            public float closeScale;
            public boolean showAdLabel;

            public long getLastLoadTime() {
                return lastLoadTime;
            }

            public int getPingCount() {
                return pingCount;
            }
        }

    }

    /**
     * Builds the response in stages: identifiers, then the creative, timing and params, then the
     * config write-back and the final validity check. The creative key wins over the companion
     * key: a reply with both yields one creative and an empty companion list.
     */
    public static AdResponse parse(JSONObject json) {
        AdResponse response = new AdResponse();
        response.markup = json.optString("f_79191a88", null);
        response.adFormat = json.optString("f_4ea0a4ed", null);
        response.adId = json.optString("f_7d11cd3a", null);
        Creative creative;
        if (json.has("f_cd3a0135")) {
            creative = new Creative();
            // parseBase runs on the reply itself, so title, duration and trackers must sit beside
            // the creative object, not inside it.
            Creative.parseBase(creative, json);

            JSONObject creativeObj = ConfigUtil.getJSONObject(json, "f_cd3a0135");
            creative.type = ConfigUtil.getString(creativeObj, "f_c37092f9");
            // Calling equalsIgnoreCase on the literal tolerates a null type, which matches no
            // branch and leaves url null. "HTML" and "html" pick the same key.
            if ("vast".equalsIgnoreCase(creative.type)) {
                creative.url = ConfigUtil.getString(creativeObj, "f_973ccd14");
            } else if ("native".equalsIgnoreCase(creative.type)) {
                creative.url = ConfigUtil.getString(creativeObj, "f_175c6ed3");
            } else if ("html".equalsIgnoreCase(creative.type)) {
                creative.url = ConfigUtil.getString(creativeObj, "f_3c9ee669");
            } else if ("link".equalsIgnoreCase(creative.type)) {
                creative.url = ConfigUtil.getString(creativeObj, "f_154c3415");
            }
            // The end card is built only when its object exists. Its strings are copied only if
            // non-empty, so an empty value later reads as null.
            JSONObject endCard = ConfigUtil.getJSONObject(creativeObj, "f_e7273026");
            if (endCard != null) {
                creative.endCard = new Creative.EndCard();
                JSONObject clickThrough = ConfigUtil.getJSONObject(endCard, "f_d67963a0");
                if (clickThrough != null) {
                    creative.endCard.clickThrough = new Creative.EndCard.ClickThrough();
                    String url = ConfigUtil.getString(clickThrough, "f_fd6afaaa");
                    int timeout = ConfigUtil.getInt(clickThrough, "f_15c95094");
                    creative.endCard.clickThrough.url = url;
                    creative.endCard.clickThrough.timeout = timeout;
                }
                String staticUrl = ConfigUtil.getString(endCard, "f_e41462bc");
                if (!TextUtils.isEmpty(staticUrl))
                    creative.endCard.staticUrl = staticUrl;
                String landingUrlEndCard = ConfigUtil.getString(endCard, "f_bf43a050");
                if (!TextUtils.isEmpty(landingUrlEndCard))
                    creative.endCard.landingUrlEndCard = landingUrlEndCard;
                String imageUrl = ConfigUtil.getString(endCard, "f_7f967f08");
                if (!TextUtils.isEmpty(imageUrl))
                    creative.endCard.imageUrl = imageUrl;
                String htmlBody = ConfigUtil.getString(endCard, "f_410507f8");
                if (!TextUtils.isEmpty(htmlBody))
                    creative.endCard.htmlBody = htmlBody;
                String iframeUrl = ConfigUtil.getString(endCard, "f_414fe92f");
                if (!TextUtils.isEmpty(iframeUrl))
                    creative.endCard.iframeUrl = iframeUrl;
                creative.endCard.skipSeconds = ConfigUtil.getInt(endCard, "f_89154864");
            }

            // These fields take whatever ConfigUtil returns, with no emptiness filter, unlike the
            // end-card strings.
            creative.content = ConfigUtil.getString(creativeObj, "f_99a8b3ce");
            creative.clickUrl = ConfigUtil.getString(creativeObj, "f_0c32bcfb");
            creative.landingUrl = ConfigUtil.getString(creativeObj, "f_671f431c");
            creative.iconUrl = ConfigUtil.getString(creativeObj, "f_603fa42a");
            creative.vendor = ConfigUtil.getString(creativeObj, "f_560786dc");
            creative.skipOffset = ConfigUtil.getInt(creativeObj, "f_fd7de8e5");
        } else if (json.has("f_16e23824")) {
            // Companion path. url is never assigned here, so the response survives the final check
            // only if at least one companion is added.
            creative = new Creative();
            Creative.parseBase(creative, json);

            JSONArray companions = json.optJSONArray("f_16e23824");
            for (int i = 0; i < companions.length(); i++) {
                Creative.Companion companion = new Creative.Companion();
                // Each element is parsed inside its own try, so a bad element is dropped and the
                // loop moves on. For example, in [ {...}, 5 ] getJSONObject throws on the second
                // element, leaving one companion.
                try {
                    JSONObject companionObj = companions.getJSONObject(i);
                    // Type selects the url key exactly as in the creative path, and the end card
                    // follows the same non-empty rules.
                    companion.type = ConfigUtil.getString(companionObj, "f_c37092f9");
                    if ("vast".equalsIgnoreCase(companion.type)) {
                        companion.url = ConfigUtil.getString(companionObj, "f_973ccd14");
                    } else if ("native".equalsIgnoreCase(companion.type)) {
                        companion.url = ConfigUtil.getString(companionObj, "f_175c6ed3");
                    } else if ("html".equalsIgnoreCase(companion.type)) {
                        companion.url = ConfigUtil.getString(companionObj, "f_3c9ee669");
                    } else if ("link".equalsIgnoreCase(companion.type)) {
                        companion.url = ConfigUtil.getString(companionObj, "f_154c3415");
                    }

                    JSONObject endCard = ConfigUtil.getJSONObject(companionObj, "f_e7273026");
                    if (endCard != null) {
                        companion.endCard = new Creative.EndCard();
                        JSONObject clickThrough = ConfigUtil.getJSONObject(endCard, "f_d67963a0");
                        if (clickThrough != null) {
                            companion.endCard.clickThrough = new Creative.EndCard.ClickThrough();
                            String url = ConfigUtil.getString(clickThrough, "f_fd6afaaa");
                            int timeout = ConfigUtil.getInt(clickThrough, "f_15c95094");
                            companion.endCard.clickThrough.url = url;
                            companion.endCard.clickThrough.timeout = timeout;
                        }
                        String staticUrl = ConfigUtil.getString(endCard, "f_e41462bc");
                        if (!TextUtils.isEmpty(staticUrl))
                            companion.endCard.staticUrl = staticUrl;
                        String landingUrlEndCard = ConfigUtil.getString(endCard, "f_bf43a050");
                        if (!TextUtils.isEmpty(landingUrlEndCard))
                            companion.endCard.landingUrlEndCard = landingUrlEndCard;
                        String imageUrl = ConfigUtil.getString(endCard, "f_7f967f08");
                        if (!TextUtils.isEmpty(imageUrl))
                            companion.endCard.imageUrl = imageUrl;
                        String htmlBody = ConfigUtil.getString(endCard, "f_410507f8");
                        if (!TextUtils.isEmpty(htmlBody))
                            companion.endCard.htmlBody = htmlBody;
                        String iframeUrl = ConfigUtil.getString(endCard, "f_414fe92f");
                        if (!TextUtils.isEmpty(iframeUrl))
                            companion.endCard.iframeUrl = iframeUrl;
                        companion.endCard.skipSeconds = ConfigUtil.getInt(endCard, "f_89154864");
                    }

                    companion.content = ConfigUtil.getString(companionObj, "f_99a8b3ce");
                    ConfigUtil.getString(companionObj, "f_0c32bcfb");
                    ConfigUtil.getString(companionObj, "f_671f431c");
                    companion.html = ConfigUtil.getString(companionObj, "f_603fa42a");
                    companion.resourceType = ConfigUtil.getString(companionObj, "f_560786dc");
                    companion.priority = ConfigUtil.getInt(companionObj, "f_fd7de8e5");

                    // Added last, so a companion that failed partway never reaches the list.
                    creative.companions.add(companion);
                } catch (Exception e) {
                }
            }
        } else {
            creative = null;
        }
        // Logs the chosen url, which is null in the companion path and whenever no type matched.
        LogUtil.sensitiveD("tornerel", "adm : " + (creative == null ? null : creative.url));
        response.creative = creative;
        // Settings are built even when the creative is missing, and the stages below run their
        // side effects whatever the final result.
        Settings settings = new Settings();
        // Timing. When there is no settings object or no timing object, all three values take
        // ConfigStore defaults.
        try {
            Settings.Timing timing = new Settings.Timing();
            JSONObject settingsObj = json.optJSONObject("f_3c509711");
            if (settingsObj != null) {
                JSONObject timingObj = settingsObj.optJSONObject("f_ea980fc9");
                if (timingObj != null) {
                    if (timingObj.has("f_b773d261")) {
                        // The rate is scaled by 100 through BigDecimal of its decimal string, so
                        // 0.29 gives exactly 29. Plain double math gives 28.999999999999996, which
                        // truncates to 28. getDouble throws on a non-numeric value, which sends
                        // control to the catch below, where all three take their defaults.
                        timing.bidSec = (int) (new BigDecimal(String.valueOf(timingObj.getDouble("f_b773d261"))).multiply(new BigDecimal(String.valueOf(100))).doubleValue());
                    } else {
                        // The default rate is scaled the same way as a reply rate, so a default of
                        // 0.3 gives 30.
                        timing.bidSec = (int) (new BigDecimal(String.valueOf(ConfigStore.getDefaultBidRate())).multiply(new BigDecimal(String.valueOf(100))).doubleValue());
                    }

                    // Millisecond values become whole seconds by integer division: 2500 ms gives
                    // 2, and anything under 1000 gives 0.
                    timing.timeoutSec = (int) (timingObj.optLong("f_ae1fbfc5", ConfigStore.getDefaultTimeoutMillis()) / 1000);
                    timing.showSec = (int) (timingObj.optLong("f_9b39f6b2", ConfigStore.getDefaultShowMillis()) / 1000);
                } else {
                    timing.bidSec = (int) (new BigDecimal(String.valueOf(ConfigStore.getDefaultBidRate())).multiply(new BigDecimal(String.valueOf(100))).doubleValue());
                    timing.timeoutSec = (int) (ConfigStore.getDefaultTimeoutMillis() / 1000);
                    timing.showSec = (int) (ConfigStore.getDefaultShowMillis() / 1000);
                }
            } else {
                timing.bidSec = (int) (new BigDecimal(String.valueOf(ConfigStore.getDefaultBidRate())).multiply(new BigDecimal(String.valueOf(100))).doubleValue());
                timing.timeoutSec = (int) (ConfigStore.getDefaultTimeoutMillis() / 1000);
                timing.showSec = (int) (ConfigStore.getDefaultShowMillis() / 1000);
            }
            settings.timing = timing;
        } catch (JSONException e) {
            e.printStackTrace();
            settings.timing = new Settings.Timing();
            settings.timing.bidSec = (int) (new BigDecimal(String.valueOf(ConfigStore.getDefaultBidRate())).multiply(new BigDecimal(String.valueOf(100))).doubleValue());
            settings.timing.timeoutSec = (int) (ConfigStore.getDefaultTimeoutMillis() / 1000);
            settings.timing.showSec = (int) (ConfigStore.getDefaultShowMillis() / 1000);
        }

        // Params. The settings object is looked up again. When it is present, each field reads its
        // own key with a fallback. When it is absent, only some fields get defaults and the rest
        // keep Java defaults or their initializers.
        Settings.Params params = new Settings.Params();
        JSONObject settingsObj = json.optJSONObject("f_3c509711");
        if (settingsObj != null) {
            params.bidTimeout = (int) settingsObj.optLong("f_1f7c1907", ConfigStore.getDefaultBidTimeout());
            // optLong yields a long, which is narrowed to int for this field.
            params.sessionCount = (int) settingsObj.optLong("f_9355e11e", ConfigStore.getOrDefault("f_9355e11e", 3000L));
            params.sampleRate = (float) settingsObj.optDouble("f_f154ed69", ConfigStore.getDefaultSampleRate());
            params.bidFloor = (float) settingsObj.optDouble("f_0eb332fb", ConfigStore.getDefaultBidFloor());
            params.volumeRatio = (float) settingsObj.optDouble("f_be8a171a", ConfigStore.getDefaultVolumeRatio());
            params.currency = settingsObj.optString("f_9adc222f", null);
            // Fallbacks differ between the two branches: adCount is 0 here but ConfigStore's value
            // with fallback 1 below; currency is null here but "coin" below; priority is 2 here
            // but 0 below.
            params.adCount = settingsObj.optInt("f_d3d6de9c", 0);
            params.fetchTimeout = settingsObj.optLong("f_1f3b0b12", ConfigStore.getOrDefault("f_1f3b0b12", 70000L));
            params.sessionTimeout = settingsObj.optLong("f_03673ebb", ConfigStore.getDefaultSessionTimeout());
            params.pollInterval = settingsObj.optLong("f_d41ebd99", ConfigStore.getOrDefault("f_d41ebd99", 30000L));
            params.expireTime = settingsObj.optLong("f_846e18a9", ConfigStore.getDefaultExpireTime());
            params.retryLimit = settingsObj.optInt("f_0b9908ef", ConfigStore.getOrDefault("f_0b9908ef", 2));
            params.rewardEnabled = settingsObj.optBoolean("f_df8384d1", ConfigStore.getOrDefault("f_df8384d1", true));
            params.nativeEnabled = settingsObj.optBoolean("f_cfa497dc", false);
            params.frequencyCap = settingsObj.optInt("f_d5a1389d", 0);
            params.bannerEnabled = settingsObj.optBoolean("f_da06e1c3", false);
            params.fullscreenEnabled = settingsObj.optBoolean("f_70f0ca81", false);
            params.videoEnabled = settingsObj.optBoolean("f_b1cdd473", ConfigStore.getOrDefault("f_b1cdd473", true));
            params.rewardMultiplier = (float) settingsObj.optDouble("f_3267aa88", ConfigStore.getOrDefault("f_3267aa88", 1.0f));
            params.startDelay = settingsObj.optLong("f_aaea8170", ConfigStore.getOrDefault("f_aaea8170", 0L));
            params.loadDelay = settingsObj.optLong("f_61ce4665", ConfigStore.getOrDefault("f_61ce4665", 5000L));
            params.soundEnabled = settingsObj.optBoolean("f_275ecd1d", ConfigStore.getOrDefault("f_275ecd1d", true));
            params.interstitialDelay = settingsObj.optLong("f_0ff42fc8", ConfigStore.getOrDefault("f_0ff42fc8", 10000L));
            params.clickable = settingsObj.optBoolean("f_dd638d63", ConfigStore.getOrDefault("f_dd638d63", false));
            params.pageSize = settingsObj.optInt("f_443dcd89", ConfigStore.getOrDefault("f_443dcd89", 100));
            params.placement = settingsObj.optString("f_48d5c2a0", null);
            params.loadTimeout = settingsObj.optLong("f_929deb82", ConfigStore.getOrDefault("f_929deb82", 5000L));
            params.showTimeout = settingsObj.optLong("f_d073bcde", ConfigStore.getOrDefault("f_d073bcde", 10000L));
            params.retryCount = settingsObj.optInt("f_1b0e15bd", 1);
            params.autoRefresh = settingsObj.optBoolean("f_a2b537a5", ConfigStore.isDefaultAutoRefresh());
            params.userAgent = settingsObj.optString("f_75d392f3", ConfigStore.getDefaultUserAgent());
            params.deviceId = settingsObj.optString("f_25fc8c71", ConfigStore.getOrDefault("f_25fc8c71", ""));
            params.countryCode = settingsObj.optString("f_e6e09b29", ConfigStore.getOrDefault("f_e6e09b29", ""));
            // minAge and maxAge stay -1 when absent: here through the fallback, and below through
            // the field initializers, since that branch never assigns them.
            params.minAge = settingsObj.optInt("f_5c1e0f4e", -1);
            params.maxAge = settingsObj.optInt("f_e9eb2f05", -1);
            params.debugMode = settingsObj.optBoolean("f_7e950443", ConfigStore.getOrDefault("f_7e950443", false));

            params.gdprEnabled = settingsObj.optBoolean("f_e1bef2c6", ConfigStore.isDefaultGdprEnabled());
            params.ccpaEnabled = settingsObj.optBoolean("f_3b83f4a5", ConfigStore.isDefaultCcpaEnabled());
            // Only a reply that carries the log interval stamps the current time into preferences
            // under pref_log_update_time. optInt without a fallback gives 0 for a non-numeric
            // value.
            if (settingsObj.has("f_ebb5aed7")) {
                params.logUpdateInterval = settingsObj.optInt("f_ebb5aed7");
                PrefHelper.getInstance().putLong(TorneRelAds.getContext(), "pref_log_update_time", System.currentTimeMillis());
            } else {
                params.logUpdateInterval = ConfigStore.getDefaultLogUpdateInterval();
            }
            params.sdkVersionCode = settingsObj.optInt("f_5a0bc21c", ConfigStore.getDefaultSdkVersionCode());
            params.configUpdateTime = settingsObj.optLong("f_27b79583", ConfigStore.getDefaultConfigUpdateTime());
            params.maxRetries = settingsObj.optInt("f_17572e79", ConfigStore.getOrDefault("f_17572e79", 1));
            params.maxConcurrency = settingsObj.optInt("f_96bf2fd5", ConfigStore.getOrDefault("f_96bf2fd5", 1));
            params.retryDelay = settingsObj.optInt("f_116d7099", ConfigStore.getOrDefault("f_116d7099", 0));
            params.networkType = settingsObj.optInt("f_9e8b0ae4", ConfigStore.getDefaultNetworkType());
            params.minSize = settingsObj.optInt("f_d6f2c4cf", ConfigStore.getOrDefault("f_d6f2c4cf", 0));
            params.maxSize = settingsObj.optInt("f_a971622c", ConfigStore.getOrDefault("f_a971622c", 0));
            params.networkType = settingsObj.optInt("f_9e8b0ae4", ConfigStore.getDefaultNetworkType());
            params.cacheEnabled = settingsObj.optBoolean("f_31a1e23f", ConfigStore.getOrDefault("f_31a1e23f", true));
            params.maxFails = settingsObj.optInt("f_b7bc1dd3", ConfigStore.getOrDefault("f_b7bc1dd3", 3));
            params.maxAttempts = settingsObj.optInt("f_61e8ef25", ConfigStore.getOrDefault("f_61e8ef25", 3));
            params.preloadEnabled = settingsObj.optBoolean("f_2f73c2bf", ConfigStore.getOrDefault("f_2f73c2bf", false));
            // cacheTtl and requestInterval read the same keys as sessionTimeout and bidTimeout, so
            // each pair holds the same number, with bidTimeout narrowed to int.
            params.cacheTtl = settingsObj.optLong("f_03673ebb", ConfigStore.getDefaultSessionTimeout());
            params.requestInterval = settingsObj.optLong("f_1f7c1907", ConfigStore.getDefaultBidTimeout());
            params.pingCount = settingsObj.optInt("f_97c4a661", 0);
            params.lastLoadTime = settingsObj.optLong("f_cbd3fab0", 0);
            params.lastShowTime = settingsObj.optLong("f_34885bee", 0);
            // Null when the key is absent or its value is not an array.
            params.extras = settingsObj.optJSONArray("f_c6aa190c");
            params.priority = settingsObj.optInt("f_a17515e1", 2);

        } else {
            // With no settings object, this branch leaves sessionTimeout, nativeEnabled,
            // frequencyCap, bannerEnabled, placement, retryCount, minSize, maxSize, pingCount,
            // lastLoadTime and lastShowTime unassigned, so they keep 0, false or null.
            params.bidTimeout = (int) ConfigStore.getDefaultBidTimeout();
            params.sessionCount = (int) ConfigStore.getOrDefault("f_9355e11e", 3000L).longValue();
            params.sampleRate = ConfigStore.getDefaultSampleRate();
            params.bidFloor = ConfigStore.getDefaultBidFloor();
            params.volumeRatio = ConfigStore.getDefaultVolumeRatio();
            params.currency = ConfigStore.getOrDefault("f_9adc222f", "coin");
            params.adCount = ConfigStore.getOrDefault("f_d3d6de9c", 1);
            params.fetchTimeout = ConfigStore.getOrDefault("f_1f3b0b12", 70000L);
            params.pollInterval = ConfigStore.getOrDefault("f_d41ebd99", 30000L);
            params.expireTime = ConfigStore.getDefaultExpireTime();
            params.retryLimit = ConfigStore.getOrDefault("f_0b9908ef", 2);
            params.rewardEnabled = ConfigStore.getOrDefault("f_df8384d1", true);
            params.fullscreenEnabled = ConfigStore.getOrDefault("f_70f0ca81", false);
            params.videoEnabled = ConfigStore.getOrDefault("f_b1cdd473", true);
            params.rewardMultiplier = ConfigStore.getOrDefault("f_3267aa88", 1.0f);
            params.startDelay = ConfigStore.getOrDefault("f_aaea8170", 0L);
            params.loadDelay = ConfigStore.getOrDefault("f_61ce4665", 5000L);
            params.soundEnabled = ConfigStore.getOrDefault("f_275ecd1d", true);
            params.interstitialDelay = ConfigStore.getOrDefault("f_0ff42fc8", 10000L);
            params.clickable = ConfigStore.getOrDefault("f_dd638d63", false);
            params.pageSize = ConfigStore.getOrDefault("f_443dcd89", 100);
            params.loadTimeout = ConfigStore.getOrDefault("f_929deb82", 5000L);
            params.showTimeout = ConfigStore.getOrDefault("f_d073bcde", 10000L);
            params.autoRefresh = ConfigStore.isDefaultAutoRefresh();
            params.userAgent = ConfigStore.getDefaultUserAgent();
            params.deviceId = ConfigStore.getOrDefault("f_25fc8c71", "");
            params.countryCode = ConfigStore.getOrDefault("f_e6e09b29", "");
            params.debugMode = ConfigStore.getOrDefault("f_7e950443", false);
            params.maxRetries = ConfigStore.getOrDefault("f_17572e79", 1);
            params.maxConcurrency = ConfigStore.getOrDefault("f_96bf2fd5", 1);
            params.networkType = ConfigStore.getDefaultNetworkType();
            params.retryDelay = ConfigStore.getOrDefault("f_116d7099", 0);
            params.cacheEnabled = ConfigStore.getOrDefault("f_31a1e23f", true);
            params.maxFails = ConfigStore.getOrDefault("f_b7bc1dd3", 3);
            params.maxAttempts = ConfigStore.getOrDefault("f_61e8ef25", 3);
            params.preloadEnabled = ConfigStore.getOrDefault("f_2f73c2bf", false);
            params.cacheTtl = ConfigStore.getDefaultSessionTimeout();
            params.requestInterval = ConfigStore.getDefaultBidTimeout();
            params.gdprEnabled = ConfigStore.isDefaultGdprEnabled();
            params.ccpaEnabled = ConfigStore.isDefaultCcpaEnabled();
            params.logUpdateInterval = ConfigStore.getDefaultLogUpdateInterval();
            params.sdkVersionCode = ConfigStore.getDefaultSdkVersionCode();
            params.configUpdateTime = ConfigStore.getDefaultConfigUpdateTime();
            params.extras = null;
            params.priority = 0;
        }
        // Write-back. When ConfigStore holds a loaded config object, the five consent, logging and
        // version values just resolved are stored into it under the reply's keys. Listeners are
        // notified, and then the whole object is saved as a string. This runs on every parse,
        // including ones that return null, and any exception is ignored.
        JSONObject settingsJson = ConfigStore.configJson;
        if (settingsJson != null) {
            try {
                settingsJson.put("f_e1bef2c6", params.gdprEnabled);
                settingsJson.put("f_3b83f4a5", params.ccpaEnabled);
                settingsJson.put("f_ebb5aed7", params.logUpdateInterval);
                settingsJson.put("f_5a0bc21c", params.sdkVersionCode);
                settingsJson.put("f_27b79583", params.configUpdateTime);
                LogUtil.notifyConfigUpdate();
                ConfigStore.saveConfig(settingsJson.toString());
            } catch (Exception e) {
            }
        }
        settings.params = params;
        response.settings = settings;
        // Worked cases: a vast creative with a url returns the response; an html creative whose
        // url is empty returns null, since its companion list is empty; a companion reply returns
        // the response only if at least one companion was parsed. The creative null test runs
        // first, so reading companions is reached only for a non-null creative.
        return creative != null && (!TextUtils.isEmpty(creative.url) || !response.creative.companions.isEmpty()) ? response : null;
    }
}
