package com.tornerel.tax.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iab.omid.library.taurusx.Omid;
import com.iab.omid.library.taurusx.adsession.AdEvents;
import com.iab.omid.library.taurusx.adsession.AdSession;
import com.iab.omid.library.taurusx.adsession.AdSessionConfiguration;
import com.iab.omid.library.taurusx.adsession.AdSessionContext;
import com.iab.omid.library.taurusx.adsession.CreativeType;
import com.iab.omid.library.taurusx.adsession.Partner;
import com.iab.omid.library.taurusx.adsession.media.MediaEvents;
import com.iab.omid.library.taurusx.adsession.media.VastProperties;
import com.tornerel.tax.log.LogUtil;
import com.tornerel.tax.vast.VastConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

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

    // OM helpers: each one does one OM act; a failure is reported through the tracker's
    // reportOmError (h5 passed along), never thrown. A create that fails returns null.

    public static void omError(AdEventListener tracker, Throwable throwable, boolean h5) {
        LogUtil.e("tornerel", "om error", throwable);
        if (tracker != null) {
            tracker.reportOmError(throwable.getMessage(), h5);
        }
    }

    public static Partner omPartner(Context context) {
        if (!Omid.isActive()) {
            Omid.activate(context);
        }
        return Partner.createPartner("Tornerel", String.valueOf(ConfigStore.getDefaultSdkVersionCode()));
    }

    /** Runs one OM create; what it throws is reported and gives null. */
    private static <T> T omCreate(AdEventListener tracker, boolean h5, Supplier<T> create) {
        try {
            return create.get();
        } catch (Throwable t) {
            omError(tracker, t, h5);
            return null;
        }
    }

    /** Runs one OM act; what it throws is reported. */
    private static void omAct(AdEventListener tracker, boolean h5, Runnable act) {
        try {
            act.run();
        } catch (Throwable t) {
            omError(tracker, t, h5);
        }
    }

    public static AdSession createHtmlSession(Context context, WebView webView, String customReferenceData, CreativeType creativeType, AdEventListener tracker, boolean h5) {
        return omCreate(tracker, h5, () -> AdSession.createAdSession(AdSessionConfiguration.createAdSessionConfiguration(creativeType),
                AdSessionContext.createHtmlAdSessionContext(omPartner(context), webView, null, customReferenceData)));
    }

    /** A native-owned session (native display or video) on the web view that shows the ad. */
    public static AdSession createAdSession(Context context, String contentUrl, CreativeType creativeType, WebView webView, AdEventListener tracker, boolean h5) {
        return omCreate(tracker, h5, () -> AdSession.createAdSession(AdSessionConfiguration.createAdSessionConfiguration(creativeType),
                AdSessionContext.createHtmlAdSessionContext(omPartner(context), webView, contentUrl, null)));
    }

    /** A native session for a VAST ad; the media file's url is its custom reference data. */
    public static AdSession createVastSession(Context context, String contentUrl, CreativeType creativeType, VastConfig vastConfig, AdEventListener tracker, boolean h5) {
        return omCreate(tracker, h5, () -> AdSession.createAdSession(AdSessionConfiguration.createAdSessionConfiguration(creativeType),
                AdSessionContext.createNativeAdSessionContext(omPartner(context), contentUrl,
                        vastConfig == null ? null : vastConfig.networkMediaFileUrl)));
    }

    public static AdEvents createAdEvents(AdSession adSession, AdEventListener tracker, boolean h5) {
        return omCreate(tracker, h5, () -> AdEvents.createAdEvents(adSession));
    }

    public static MediaEvents createMediaEvents(AdSession adSession, AdEventListener tracker, boolean h5) {
        return omCreate(tracker, h5, () -> MediaEvents.createMediaEvents(adSession));
    }

    public static void registerAdView(AdSession adSession, View view, AdEventListener tracker, boolean h5) {
        omAct(tracker, h5, () -> adSession.registerAdView(view));
    }

    public static void startSession(AdSession adSession, AdEventListener tracker, boolean h5) {
        omAct(tracker, h5, () -> adSession.start());
    }

    public static void sendLoaded(AdEvents adEvents, AdEventListener tracker, boolean h5) {
        omAct(tracker, h5, () -> adEvents.loaded());
    }

    public static void sendLoadedWithVastProperties(AdEvents adEvents, VastProperties vastProperties, AdEventListener tracker, boolean h5) {
        omAct(tracker, h5, () -> adEvents.loaded(vastProperties));
    }

    public static void sendImpression(AdEvents adEvents, AdEventListener tracker, boolean h5) {
        omAct(tracker, h5, () -> adEvents.impressionOccurred());
    }

    /** Quartiles and complete go only to an existing session's media events. */
    private static void mediaAct(MediaEvents mediaEvents, AdSession adSession, AdEventListener tracker, boolean h5, Consumer<MediaEvents> act) {
        if (mediaEvents != null && adSession != null) {
            omAct(tracker, h5, () -> act.accept(mediaEvents));
        }
    }

    public static void reportFirstQuartile(MediaEvents mediaEvents, AdSession adSession, AdEventListener tracker, boolean h5) {
        mediaAct(mediaEvents, adSession, tracker, h5, MediaEvents::firstQuartile);
    }

    public static void reportMidpoint(MediaEvents mediaEvents, AdSession adSession, AdEventListener tracker, boolean h5) {
        mediaAct(mediaEvents, adSession, tracker, h5, MediaEvents::midpoint);
    }

    public static void reportThirdQuartile(MediaEvents mediaEvents, AdSession adSession, AdEventListener tracker, boolean h5) {
        mediaAct(mediaEvents, adSession, tracker, h5, MediaEvents::thirdQuartile);
    }

    public static void reportComplete(MediaEvents mediaEvents, AdSession adSession, AdEventListener tracker, boolean h5) {
        mediaAct(mediaEvents, adSession, tracker, h5, MediaEvents::complete);
    }

    public static void reportSkip(MediaEvents mediaEvents, AdEventListener tracker, boolean h5) {
        if (mediaEvents != null) {
            omAct(tracker, h5, () -> mediaEvents.skipped());
        }
    }

    public static void finishSession(AdSession adSession, AdEventListener tracker, boolean h5) {
        if (adSession != null) {
            omAct(tracker, h5, () -> adSession.finish());
        }
    }

    /**
     * Takes an ad's content view down: finishes the OM session it carries as tag, removes it from
     * its parent and destroys it when it is a web view.
     */
    public static void releaseView(View view, Object tag, boolean h5) {
        try {
            if (tag instanceof AdSession) {
                ((AdSession) tag).finish();
            }
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view instanceof WebView) {
                ((WebView) view).destroy();
            }
        } catch (Throwable t) {
            omError(null, t, h5);
        }
    }

    // Clicks: the open method comes from the click config ("open_method", an OpenMethod value).

    public static ClickResult handleClick(Context context, View view, String url, String clickTag, String clickExtra, AdResponse adInfo, String placementId, boolean endcard) {
        ClickResult result = openUrl(context, ConfigStore.getClickConfig(), url, adInfo, new ClickResult());
        result.clickTag = clickTag;
        result.clickExtra = clickExtra;
        result.placementId = placementId;
        result.endcard = endcard;
        return result;
    }

    /** A native ad's click: clickInfo is the url, clickExtras travels with the result. */
    public static ClickResult handleClick(Context context, JSONObject clickConfig, View view, String clickInfo, String clickExtras) {
        ClickResult result = openUrl(context, clickConfig, clickInfo, null, new ClickResult());
        result.clickExtra = clickExtras;
        return result;
    }

    /** Opens a plain link (such as the privacy page) by the given click config, or in the browser. */
    public static void openLink(Context context, String url, JSONObject clickConfig, AdResponse adInfo, String placementId) {
        LogUtil.d("tornerel", "open link " + url + " for " + placementId);
        openUrl(context, clickConfig, url, adInfo, new ClickResult());
    }

    /** Opens a url the ad's web view navigated to; handled when something opened it. */
    public static JumpResult createJumpResult(Context context, WebView webView, String uri, String adUrl, String adId, AdResponse adInfo, String placementId, boolean endcard) {
        JumpResult result = openUrl(context, ConfigStore.getClickConfig(), uri, adInfo, new JumpResult());
        result.adUrl = adUrl;
        result.adId = adId;
        result.placementId = placementId;
        result.endcard = endcard;
        return result;
    }

    public static <T extends ClickResult> T openUrl(Context context, JSONObject clickConfig, String url, AdResponse adInfo, T result) {
        ClickHandler handler = new ClickHandler(context);
        handler.url = url;
        handler.adInfo = adInfo;
        String method = clickConfig == null ? null : clickConfig.optString("open_method", null);
        if (method != null) {
            handler.openMethod = OpenMethod.from(method);
        }
        result.url = url;
        result.openMethod = handler.handle();
        return result;
    }

    // Pod screen reports: events go to the creative's event url, trackers are plain GETs.

    /**
     * POSTs the event in the background: the common parameters, tag = event, and as data the
     * given JSON with event, ad_id and duration added. With a callback, the answer's body goes to
     * onRewardResult and a failed request to onRewardFailed, on the main thread.
     */
    public static void reportEvent(Context context, String url, String event, long duration, AdResponse adInfo, JSONObject json, RewardVerifyCallback callback) {
        TaskExecutor.runOnBackground(() -> {
            TrackRequestBuilder builder = new TrackRequestBuilder();
            builder.tag = event;
            fillCommonParams(context, builder);
            try {
                json.put("event", event);
                json.put("ad_id", adInfo == null ? null : adInfo.adId);
                json.put("duration", duration);
            } catch (JSONException ignored) {
            }
            builder.setData(json);
            HttpResponse response = TextUtils.isEmpty(url) ? null
                    : RequestHelper.request(RequestHelper.RequestHandler.HttpMethod.POST, url, getHeaders(), builder.build());
            LogUtil.v("tornerel", event + " event: " + (response == null ? "failed" : response.code));
            if (callback != null) {
                TaskExecutor.runOnMainThread(() -> {
                    if (response != null && response.code == HttpURLConnection.HTTP_OK) {
                        callback.onRewardResult(response.body);
                    } else {
                        callback.onRewardFailed();
                    }
                });
            }
        });
    }

    /**
     * One background GET per non-empty url, with the app's user agent; tag names them in the log.
     */
    public static void fireUrls(Context context, ArrayList<String> urls, String tag) {
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            TaskExecutor.runOnBackground(() -> {
                try {
                    HttpURLConnection connection = HttpConnectionFactory.open(url);
                    connection.setRequestProperty("User-Agent", UserAgentUtils.getUserAgent(context));
                    LogUtil.v("tornerel", tag + " " + connection.getResponseCode() + " " + url);
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtil.e("tornerel", tag + " failed " + url, e);
                }
            });
        }
    }

    /** The url the IMP event goes to: the creative's event url. */
    public static String getImpressionUrl(AdResponse.Creative creative) {
        return creative.eventUrl;
    }

    /** A click's touch points, view size and time; no touch gives an empty object. */
    public static JSONObject buildClickJson(TouchState touchState) {
        JSONObject json = new JSONObject();
        if (touchState != null) {
            try {
                json.put("down_x", touchState.downX);
                json.put("down_y", touchState.downY);
                json.put("up_x", touchState.upX);
                json.put("up_y", touchState.upY);
                json.put("width", touchState.viewWidth);
                json.put("height", touchState.viewHeight);
                json.put("up_time", touchState.upTime);
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}
