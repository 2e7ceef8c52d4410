/*
 * Ad load and download outcomes as enum constants with fixed codes grouped by thousands: 1xxx
 * internal and content, 2xxx network, 3xxx cache and file. The message and exception are mutable
 * state on the single shared constant, so setMessage or setException changes what every later user
 * of that constant sees.
 */
package com.tornerel.tax.internal;

/**
 * Ad load and download outcomes: a code and a message that callers may replace.
 */
public enum VastError {
    SUCCESS(0, "success"),
    INTERNAL_ERROR(1001, "internal error"),
    AD_CONTENT_EMPTY(1002, "ad content empty"),
    AD_CONTENT_PARSE_FAILED(1003, "ad content parse failed"),
    NETWORK_CONNECTION_EXCEPTION(2001, "network connection exception"),
    NETWORK_CONNECTION_TIMEOUT(2002, "network connection timeout"),
    NETWORK_FILE_NOT_FOUNT(2003, "network file not found"),
    NETWORK_RESP_NOT_SUCCESS(2004, "network response not success"),
    NETWORK_SSL_EXCEPTION(2005, "network ssl exception"),
    CACHE_PUT_FAILED(3001, "cache put failed"),
    UNZIP_FAILED(3002, "unzip failed"),
    VIDEO_FILE_TOO_LARGE(3003, "video file too large");

    private final int code;
    private String message;
    private Throwable exception;

    VastError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns this so calls can be chained, e.g.
     * VastError.UNZIP_FAILED.setException(e).getMessageCompatibility(true).
     */
    public VastError setMessage(String message) {
        this.message = message;
        return this;
    }

    public VastError setException(Throwable exception) {
        this.exception = exception;
        return this;
    }

    /**
     * The message, followed by the exception when asked for and present.
     */
    public String getMessageCompatibility(boolean withException) {
        // The exception is appended after a space, e.g. "unzip failed java.io.IOException: ...".
        return withException && exception != null ? message + " " + exception : message;
    }
}
