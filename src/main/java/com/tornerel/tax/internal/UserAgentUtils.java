/*
 * Supplies a User-Agent string from three tiers: an in-memory value, a copy stored in preferences
 * with a two-day lifetime, and the http.agent system property as a last resort. When the stored
 * copy is missing or stale, resolution starts a refresh through WebSettings, throttled to one
 * attempt per thirty seconds and guarded so one initialization runs at a time. A successful
 * refresh updates memory and preferences together.
 */
package com.tornerel.tax.internal;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.tornerel.tax.log.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Resolves and caches the User-Agent string.
 */
public class UserAgentUtils {

    private static final String TAG = "tornerel";

    /**
     * Null when the property is unset; the fallback path returns it as-is.
     */
    public static final String defaultUserAgent = System.getProperty("http.agent");

    /**
     * True while an initialization runs; resolution does not start a refresh while it is set.
     */
    public static final AtomicBoolean initializing = new AtomicBoolean(false);

    /**
     * Time of the last refresh attempt, claimed by compare-and-set so concurrent callers start at
     * most one refresh per interval.
     */
    public static final AtomicLong lastRefreshTime = new AtomicLong(0L);

    private static final long REFRESH_INTERVAL_MS = 30_000L;

    private static final String sp_key_user_agent = "sp_key_user_agent";

    private static final String sp_key_user_agent_update_time = "sp_key_user_agent_update_time";

    /**
     * 2 * 24 * 60 * 60,000 = 172,800,000 ms, or two days.
     */
    private static final long CACHE_TTL_MS = 2 * 24 * 60 * 60_000L;

    public static volatile String userAgent = "";

    /**
     * Any Throwable from resolution is logged and turns into an empty result.
     */
    public static String getUserAgent(Context context) {
        String ua = "";
        try {
            ua = resolveUserAgent(context);
        } catch (Throwable e) {
            LogUtil.e(TAG, "User agent get error", e);
        }
        return ua;
    }

    /**
     * Off the main thread this fetches the WebView default agent directly and clears the guard
     * when done; on the main thread it hands the work to a background task.
     */
    public static void initUserAgent(final Context context) {
        if (context == null) return;

        // Only one initialization at a time
        if (!initializing.compareAndSet(false, true)) return;

        LogUtil.d(TAG, "start init user agent with SDK_INT " + Build.VERSION.SDK_INT
                + " int thread: " + Thread.currentThread().getName());
        long start = System.currentTimeMillis();
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();

        if (!isMainThread) {
            try {
                String uaHigh = "";
                try {
                    uaHigh = WebSettings.getDefaultUserAgent(context);
                } catch (Exception ignored) {
                }

                // A null or empty result leaves both the in-memory value and the stored copy
                // untouched.
                if (uaHigh == null) uaHigh = "";
                if (!TextUtils.isEmpty(uaHigh)) {
                    LogUtil.d(TAG, "init ua high>=17 ok: " + uaHigh);
                    userAgent = uaHigh;
                    saveUserAgent(context, uaHigh);
                } else {
                    LogUtil.d(TAG, "init ua high>=17 empty");
                }
            } finally {
                initializing.set(false);
            }
        } else {
            // Hand the work to a task and wait briefly for it
            final LinkedBlockingQueue<String> responseQueue = new LinkedBlockingQueue<>();
            TaskExecutor.execute(new UserAgentInitTask(context, responseQueue));
            try {
                // The polled element is not used; the wait ends when the task puts anything into
                // the queue, or after 300 ms.
                responseQueue.poll(300L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
        }

        LogUtil.d(TAG, "init user agent done, cost " + (System.currentTimeMillis() - start) + "ms, "
                + "UA: " + userAgent);
    }

    /**
     * Example: a copy stored three days ago is past the two-day limit, so it is loaded into
     * memory, a refresh is tried if thirty seconds have passed since the last one, and then the
     * current in-memory value is returned.
     */
    public static String resolveUserAgent(Context context) {
        // 内存缓存优先最快
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        if (context == null) {
            return defaultUserAgent;
        }

        CachedUserAgent cached;
        long updateTime =
                PrefHelper.getInstance().getLong(context, sp_key_user_agent_update_time);
        // A missing or non-positive timestamp means nothing was saved, so the stored string is not
        // read.
        if (updateTime <= 0) {
            cached = CachedUserAgent.EMPTY;
        } else {
            String cachedValue = PrefHelper.getInstance().getString(context, sp_key_user_agent);
            if (TextUtils.isEmpty(cachedValue)) {
                cached = CachedUserAgent.EMPTY;
            } else {
                boolean expired = System.currentTimeMillis() - updateTime > CACHE_TTL_MS;
                LogUtil.d(TAG, "sp cached user agent: " + cachedValue + " expired=" + expired);
                if (expired) {
                    LogUtil.d(TAG, "sp cached user agent expired, use as fallback and refresh later");
                } else {
                    LogUtil.d(TAG, "use user agent from sp cache");
                }
                cached = new CachedUserAgent(cachedValue, expired);
            }
        }

        // An expired value still goes into memory, so later calls return it at the first check
        // without reading preferences again.
        if (!TextUtils.isEmpty(cached.value)) {
            userAgent = cached.value;
            if (!cached.expired) {
                return userAgent;
            }
        }

        // Refresh at most once per interval when the cached value is missing or expired
        if ((TextUtils.isEmpty(cached.value) || cached.expired) && !initializing.get()) {
            long now = System.currentTimeMillis();
            long lastUpdate = lastRefreshTime.get();
            // Both the elapsed-time check and the compare-and-set must pass; if another thread
            // moved the timestamp first, this caller skips the refresh.
            if (now - lastUpdate >= REFRESH_INTERVAL_MS
                    && lastRefreshTime.compareAndSet(lastUpdate, now)) {
                try {
                    initUserAgent(context.getApplicationContext());
                } catch (Throwable e) {
                    LogUtil.e(TAG, "initUa with exception", e);
                }
            }
        }

        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        // Reached only when no in-memory, stored or refreshed value exists.
        String fallbackUa = defaultUserAgent;
        LogUtil.d(TAG, "UAUtils getUa fallback to " + fallbackUa);
        return fallbackUa;

    }

    /**
     * Empty values are not stored, so a failed lookup never overwrites a stored copy; writing the
     * timestamp with the string restarts the two-day lifetime.
     */
    public static void saveUserAgent(Context context, String ua) {
        if (context == null || TextUtils.isEmpty(ua)) return;
        PrefHelper.getInstance().putString(context, sp_key_user_agent, ua);
        PrefHelper.getInstance().putLong(context, sp_key_user_agent_update_time,
                System.currentTimeMillis());
    }

    /**
     * Result of reading preferences; EMPTY means no usable stored copy and is never marked
     * expired.
     */
    public static final class CachedUserAgent {
        public static final CachedUserAgent EMPTY = new CachedUserAgent("", false);

        public final String value;
        public final boolean expired;

        public CachedUserAgent(String value, boolean expired) {
            this.value = value;
            this.expired = expired;
        }
    }
}
