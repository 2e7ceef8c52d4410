/*
 * Holds the remote config as one JSONObject in a volatile static. loadConfig reads the saved
 * string, and saveConfig replaces the config and writes it back. The typed getOrDefault overloads
 * read a key, or give the caller's default when there is no config or the key is absent or cannot
 * be converted. The getDefault and isDefault accessors fix each setting's key and fallback;
 * getDefaultTimeout and getCloseScale return constants instead of reading the config.
 */
package com.tornerel.tax.internal;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.api.TorneRelAds;

import org.json.JSONObject;

/**
 * The remote config JSON, saved and loaded through PrefHelper, with typed reads that fall back to
 * defaults. The getDefault and isDefault values read the keys the ad settings use.
 */
public class ConfigStore {

    public static final String KEY_CONFIG = "sp_key_config";

    /**
     * Volatile so a config swapped by saveConfig on one thread is seen by readers on other
     * threads. Each reader copies it to a local once, so its null check and its read use the same
     * object.
     */
    public static volatile JSONObject configJson;

    public static String defaultExceptionUrl = "http://127.0.0.1/sdk/exception";

    /**
     * Loads the saved config; nothing saved (or unreadable) leaves configJson null.
     */
    public static void loadConfig(Context context) {
        String saved = PrefHelper.getInstance().getString(context, KEY_CONFIG);
        try {
            // An empty or missing saved string gives null rather than an empty object, so every
            // read falls back to its default.
            configJson = TextUtils.isEmpty(saved) ? null : new JSONObject(saved);
        } catch (Exception e) {
            configJson = null;
        }
    }

    public static void saveConfig(String config) {
        try {
            // The in-memory config is replaced before it is saved. Invalid JSON throws here first,
            // so neither the memory copy nor the saved copy changes.
            configJson = new JSONObject(config);
            PrefHelper.getInstance().putString(TorneRelAds.getContext(), KEY_CONFIG, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getOrDefault(String key, boolean def) {
        JSONObject json = configJson;
        return json == null ? def : json.optBoolean(key, def);
    }

    public static int getOrDefault(String key, int def) {
        JSONObject json = configJson;
        return json == null ? def : json.optInt(key, def);
    }

    /**
     * Unlike the other overloads this returns a boxed Long. It is never null, since both branches
     * give a value.
     */
    public static Long getOrDefault(String key, long def) {
        JSONObject json = configJson;
        return json == null ? def : json.optLong(key, def);
    }

    public static float getOrDefault(String key, float def) {
        JSONObject json = configJson;
        // optDouble is narrowed to float; for example, 0.35 becomes the nearest float value.
        return json == null ? def : (float) json.optDouble(key, def);
    }

    public static String getOrDefault(String key, String def) {
        JSONObject json = configJson;
        return json == null ? def : json.optString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getOrDefault(key, def);
    }

    /**
     * def must not be null, because it is unboxed before the read.
     */
    public static Integer getValue(String key, Integer def) {
        return getOrDefault(key, def.intValue());
    }

    public static String getString(String key, String def) {
        return getOrDefault(key, def);
    }

    /**
     * A fixed 15000 ms that is not read from the config; getHttpTimeout returns the same value.
     */
    public static int getDefaultTimeout() {
        return 15000;
    }

    public static int getHttpTimeout() {
        return getDefaultTimeout();
    }

    public static float getDefaultBidRate() {
        return getOrDefault("f_b773d261", 0.0f);
    }

    public static long getDefaultTimeoutMillis() {
        return getOrDefault("f_ae1fbfc5", 5000L);
    }

    public static long getDefaultShowMillis() {
        return getOrDefault("f_9b39f6b2", 5000L);
    }

    public static long getDefaultBidTimeout() {
        return getOrDefault("f_1f7c1907", 3000L);
    }

    public static float getDefaultSampleRate() {
        return getOrDefault("f_f154ed69", 1.0f);
    }

    public static float getDefaultBidFloor() {
        return getOrDefault("f_0eb332fb", 0.0f);
    }

    public static float getDefaultVolumeRatio() {
        return getOrDefault("f_be8a171a", 1.0f);
    }

    public static long getDefaultSessionTimeout() {
        return getOrDefault("f_03673ebb", 1800000L);
    }

    public static long getDefaultExpireTime() {
        return getOrDefault("f_846e18a9", 3600000L);
    }

    public static boolean isDefaultAutoRefresh() {
        return getOrDefault("f_a2b537a5", false);
    }

    public static String getDefaultUserAgent() {
        // The fallback user agent is computed on every call, even when the config holds the key.
        return getOrDefault("f_75d392f3", UserAgentUtils.getUserAgent(TorneRelAds.getContext()));
    }

    public static boolean isDefaultGdprEnabled() {
        return getOrDefault("f_e1bef2c6", false);
    }

    public static boolean isDefaultCcpaEnabled() {
        return getOrDefault("f_3b83f4a5", false);
    }

    public static int getDefaultLogUpdateInterval() {
        return getOrDefault("f_ebb5aed7", 60);
    }

    public static int getDefaultSdkVersionCode() {
        return getOrDefault("f_5a0bc21c", 1);
    }

    public static long getDefaultConfigUpdateTime() {
        return getOrDefault("f_27b79583", 0L);
    }

    public static int getDefaultNetworkType() {
        return getOrDefault("f_9e8b0ae4", 0);
    }

    public static JSONObject getClickConfig() {
        JSONObject json = configJson;
        JSONObject click = json == null ? null : json.optJSONObject("click_config");
        // A missing or non-object click_config gives a new empty object, never null, so callers
        // can read it without a check.
        return click == null ? new JSONObject() : click;
    }

    public static float getCloseScale() {
        return 1.0f;
    }

    public static String getPrivacyUrl() {
        // With no privacy_url key this returns an empty string.
        return getOrDefault("privacy_url", "");
    }
}
