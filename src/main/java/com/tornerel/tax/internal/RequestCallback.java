package com.tornerel.tax.internal;

/**
 * A request that RequestHelper.send prepares, runs and answers through onResult.
 */
public interface RequestCallback {
    HttpRequest onPrepareRequestParameters();

    void onResult(int what, int errorCode, String errorMessage, String url);
}
