/*
 * Builds a POST request that reports one exception event, and logs the outcome when the result
 * arrives. The caller's code, info, time, spend time and extra fields go into a single exception
 * object, wrapped in an "exceptions" array under the event data, next to the common track
 * parameters filled from the context. The URL comes from configuration, with a built-in default.
 */
package com.tornerel.tax.internal;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.internal.RequestHelper.RequestHandler.HttpMethod;
import com.tornerel.tax.log.LogUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExceptionTrackRequest implements RequestCallback {

    public final Context context;
    public final String  appKey;
    public final String  adUnitId;
    public final String  exCode;
    public final String  exInfo;
    public final String  exTime;
    public final String  exSpendTime;
    public final JSONObject extras;
    public final String  tag;

    public ExceptionTrackRequest(Context context, String appKey, String adUnitId,
            String exCode, String exInfo, String exTime, String exSpendTime, JSONObject extras,
            String tag) {
        this.context     = context;
        this.appKey      = appKey;
        this.adUnitId    = adUnitId;
        this.exCode      = exCode;
        this.exInfo      = exInfo;
        this.exTime      = exTime;
        this.exSpendTime = exSpendTime;
        this.extras      = extras;
        this.tag         = tag;
    }

    @Override public HttpRequest onPrepareRequestParameters() {
        HttpRequest httpRequest = new HttpRequest(HttpMethod.POST);

        // The default URL is passed to the lookup as well, and an empty result also falls back to
        // it.
        String url =
                ConfigStore.getString("f_40f040b8", ConfigStore.defaultExceptionUrl);
        if (TextUtils.isEmpty(url)) {
            url = ConfigStore.defaultExceptionUrl;
        }
        httpRequest.url = url;
        httpRequest.headers = RequestCommon.getHeaders();

        TrackRequestBuilder requestBuilder = new TrackRequestBuilder();
        requestBuilder.appKey = appKey;
        requestBuilder.adUnitId = adUnitId;
        RequestCommon.fillCommonParams(context, requestBuilder);
        // Any JSON failure is swallowed; the tag and data then stay unset and the body is still
        // built from the common parameters alone.
        try {
            JSONObject exceptionObj = new JSONObject();
            exceptionObj.put("ex_code", exCode);
            exceptionObj.put("ex_info", exInfo);
            exceptionObj.put("ex_time", exTime);
            exceptionObj.put("ex_spend_time", exSpendTime);
            // Extras are copied after the four standard fields, so an extra key such as "ex_code"
            // replaces the caller's value.
            if (extras != null) {
                Iterator<String> keys = extras.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    exceptionObj.put(key, extras.opt(key));
                }
            }

            JSONObject eventObj = new JSONObject();
            JSONArray exceptions = new JSONArray();
            exceptions.put(exceptionObj);
            eventObj.put("exceptions", exceptions);
            requestBuilder.tag = tag;
            requestBuilder.setData(eventObj);
        } catch (Exception ignore) {

        }
        httpRequest.body = requestBuilder.build();
        return httpRequest;
    }

    /**
     * Only logs the error code and message; nothing is retried here.
     */
    @Override public void onResult(int what, int errorCode, String errorMessage, String url) {
        LogUtil.v("tornerel",
                "send track result code : [" + errorCode + "], msg : " + errorMessage);
    }
}
