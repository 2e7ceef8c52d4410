package com.tornerel.tax.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared request, report and session helpers of the SDK.
 */
public class RequestCommon {

    public static Map getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Content-Encoding", "gzip");
        return headers;
    }

    public static void fillCommonParams(Context context, TrackRequestBuilder builder) {
        try {
            builder.common.put("package", context.getPackageName());
            builder.common.put("os_version", Build.VERSION.RELEASE);
            builder.common.put("model", Build.MODEL);
            builder.common.put("user_agent", UserAgentUtils.getUserAgent(context));
            builder.common.put("ts", System.currentTimeMillis());
        } catch (Exception ignored) {
        }
    }

    /**
     * The body is read as UTF-8; 2xx answers are "success", the rest "failed".
     */
    public static HttpResponse parseResponse(int statusCode, byte[] bytes) {
        String body = bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
        return new HttpResponse(statusCode, statusCode >= 200 && statusCode < 300 ? "success" : "failed", body);
    }

    /**
     * The name of this process from the running app processes, or null when not listed.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
