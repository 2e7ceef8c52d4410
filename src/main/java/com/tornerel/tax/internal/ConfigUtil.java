package com.tornerel.tax.internal;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON reads and small IO helpers.
 */
public class ConfigUtil {

    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    /**
     * A null array gives an empty list; null entries are skipped.
     */
    public static List<String> toStringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            String s = array.optString(i, null);
            if (s != null) {
                list.add(s);
            }
        }
        return list;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /** The ringer is silent or on vibrate. */
    public static boolean isSilent(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Seconds before a shown ad counts as an impression: the settings' start delay (ms). */
    public static int getImpressionDelay(AdResponse adInfo) {
        if (adInfo == null || adInfo.settings == null || adInfo.settings.params == null) {
            return 0;
        }
        return (int) (adInfo.settings.params.startDelay / 1000);
    }

    /** Seconds a video plays before its impression: the timing's show seconds. */
    public static int getShowDuration(AdResponse adInfo) {
        return JsonUtil.getValidNumber(adInfo);
    }

    /** A click counts only when both its down and its up point were recorded. */
    public static boolean isValidClick(AdResponse adInfo, TouchState touchState) {
        return touchState != null && !TextUtils.isEmpty(touchState.downX) && !TextUtils.isEmpty(touchState.downY)
                && !TextUtils.isEmpty(touchState.upX) && !TextUtils.isEmpty(touchState.upY);
    }

    /**
     * Copies of the urls with the touch macros filled in: __DOWN_X__, __DOWN_Y__, __UP_X__, __UP_Y__,
     * __WIDTH__, __HEIGHT__ and __TS__ (the touch's up time). Unknown values become "".
     */
    public static ArrayList<String> replaceMacros(ArrayList<String> urls, TouchState touchState) {
        ArrayList<String> result = new ArrayList<>();
        for (String url : urls) {
            if (url != null && touchState != null) {
                url = url.replace("__DOWN_X__", orEmpty(touchState.downX)).replace("__DOWN_Y__", orEmpty(touchState.downY))
                        .replace("__UP_X__", orEmpty(touchState.upX)).replace("__UP_Y__", orEmpty(touchState.upY))
                        .replace("__WIDTH__", orEmpty(touchState.viewWidth)).replace("__HEIGHT__", orEmpty(touchState.viewHeight))
                        .replace("__TS__", orEmpty(touchState.upTime));
            }
            result.add(url);
        }
        return result;
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The current Configuration.ORIENTATION_* of the context. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
