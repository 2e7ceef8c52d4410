/*
 * Buffers analytics events in memory and in per-batch files under the app's cache directory, then
 * uploads them as gzip-compressed JSON to a server picked from a configured list by hashing the
 * advertising ID. The public logging methods build an Event and pass it to enqueueEvent, which
 * appends it to the newest idle CacheFile and starts a new one when that batch is being sent or
 * has gone past MAX_LINES_IN_MEM. initialize must run first: it restores earlier files, starts a
 * worker thread that fetches device IDs, chooses the server and records a session start, and
 * schedules a repeating upload of in-memory batches followed by leftover disk files. An
 * AppStateTracker switches between foreground and background upload intervals and records session
 * end and start events. Batch list changes and sending flags are guarded by locking the
 * eventCaches list.
 */
package com.utility.ly.report;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.Tasks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyEventsReporter {
    public static final String SERVERIP_KEY = "_event_server";
    /**
     * Config keys read by initialize and updateServerIps: the array of server hosts, and the
     * background and foreground upload intervals in seconds.
     */
    public static final String SERVERIP_IPS_KEY = "ips";
    public static final String REPORT_INTERVAL_BACK_KEY = "back";
    public static final String REPORT_INTERVAL_FORE_KEY = "fore";

    /**
     * A batch holding more than this many events stops taking new ones, and restoreEventCache
     * stops loading files once its running total passes this count.
     */
    public static final int MAX_LINES_IN_MEM = 1800;
    private String appSetId = "";
    private String userId = "";
    private String appToken = "";
    /**
     * Holds already-serialized JSON object text, or empty; it is written by callers on any thread
     * and read on the worker when payloads are built.
     */
    private volatile String attribution = "";
    /**
     * Device details are attached only to the first session-start event after process start,
     * because the singleton keeps this flag for its lifetime.
     */
    private boolean deviceInfoSent = false;

    ArrayList serverIps;
    private ArrayList<CacheFile> eventCaches;
    private Context appContext;
    private int adidHash;
    /**
     * Stays null until the worker task in initialize picks a host; while it is null, both send
     * methods return false without posting.
     */
    private String serverIp;
    private AppStateTracker appStateTracker;
    /**
     * Current delay between upload rounds. The periodic task reads it each time it reschedules
     * itself, so a switch between foreground and background takes effect after the next round.
     */
    private int reportIntervalSec;
    private int backIntervalSec;
    private int foreIntervalSec;

    private String adid;
    //线程循环，处理网络操作
    private ReporterThread workerThread;
    //worker handler
    private Handler handler;
    //单例模式
    private static final LyEventsReporter instance = new LyEventsReporter();
    private boolean debugEnabled = false;

    private LyEventsReporter() {
    }

    public static LyEventsReporter getInstance() {
        return instance;
    }

    /**
     * Copies the string map into an Object map, so the caller's map is not kept. A null map
     * produces an event whose params is an empty map, supplied by enqueueEvent.
     */
    public void logEvent(String eventName, Map<String, String> eventInfo) {
        if (eventInfo == null) {
            enqueueEvent(eventName, null);
            return;
        }
        Map<String, Object> eventParams = new HashMap<>();
        for (String key : eventInfo.keySet()) {
            eventParams.put(key, eventInfo.get(key));
        }
        enqueueEvent(eventName, eventParams);
    }

    /**
     * Only String, Integer, Double, Boolean, Long and Float values are kept; anything else,
     * including null, is dropped without notice. For example, {"a":1,"b":[1,2]} is logged as
     * {"a":1}.
     */
    public void logEventInJsonType(String eventName, Map<String, Object> eventInfo) {
        Map<String, Object> eventParams = new HashMap<>();
        for (String key : eventInfo.keySet()) {
            Object value = eventInfo.get(key);
            if (value instanceof String || value instanceof Integer || value instanceof Double ||
                    value instanceof Boolean || value instanceof Long || value instanceof Float) {
                eventParams.put(key, value);
            }
        }
        enqueueEvent(eventName, eventParams);
    }

    /**
     * Reads eventCaches and appContext, so it depends on initialize having run.
     */
    public void printDebugInfos() {
        Log.d("LYEVENT", "=============LyEventReporter Status===============");
        Log.d("LYEVENT", String.format("Device ADID %s", adid));
        Log.d("LYEVENT", String.format("Server IP in use %s", serverIp));
        Log.d("LYEVENT", String.format("EventCache count %d", eventCaches.size()));
        int sendingNum = 0;
        for (int i = 0; i < eventCaches.size(); ++i) {
            CacheFile cache = eventCaches.get(i);
            String text;
            if (cache.sending) {
                text = String.format("EventCache %d (Sending): event count %d", i, cache.events.size());
                sendingNum += 1;
            }
            else {
                text = String.format("EventCache %d: event count %d", i, cache.events.size());
            }
            Log.d("LYEVENT", text);
        }
        // print cache files
        File dir = new File(appContext.getCacheDir(), "eventcache");
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                ArrayList<File> ordered_files = new ArrayList<>();
                int inMem = 0;
                for (File file : files) {
                    if (file.isFile()) {
                        ordered_files.add(file);
                        for (int i = 0; i < eventCaches.size(); ++i) {
                            if (eventCaches.get(i).file != null && eventCaches.get(i).file.equals(file)) {
                                inMem += 1;
                                break;
                            }
                        }
                    }
                }
                Log.d("LYEVENT", String.format("History Files %d, %d in Memory", ordered_files.size(), inMem));
            }
        }
        Log.d("LYEVENT", String.format("Summary: EventCache sending count %d", sendingNum));
        Log.d("LYEVENT", "==================================================");
    }

    //设置Adjust数据
    public void setAdjustAttribution(Map<String, Object> attribution) {
        String attr = "";
        if (attribution != null && !attribution.isEmpty()) {
            JSONObject jobject = new JSONObject();
            try {
                for (Map.Entry<String, Object> entry : attribution.entrySet()) {
                    jobject.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                return;
            }
            attr = jobject.toString();
        }
        this.attribution = attr;
    }

    public void setCustomUserId(String userId, String appToken) {
        this.userId = userId;
        this.appToken = appToken == null ? "" : appToken;
    }

    public void setDebug(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * Picks the server with the same hash formula as initialize. If the config has no "ips" array,
     * the current server stays unchanged. The interval has a floor of 300 s in the background
     * (default 600) and 30 s in the foreground (default 180); a configured foreground value of 10
     * becomes 30. The active interval is reset to the foreground value.
     */
    public void updateServerIps(JSONObject config) {
        JSONArray array = config.optJSONArray(SERVERIP_IPS_KEY);
        serverIps = new ArrayList();
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                String ip = array.optString(i);
                if (ip != null) {
                    serverIps.add(ip);
                }
            }
            if (serverIps.size() > 0) {
                // For example, a hash of -7 with three hosts gives 7 % 3 = 1, which selects the
                // second host.
                int offset = Math.abs(adidHash) % serverIps.size();
                serverIp = (String)(serverIps.get(offset));
            } else {
                serverIp = "report.example";
            }
        }
        backIntervalSec = Math.max(config.optInt(REPORT_INTERVAL_BACK_KEY, 600), 300);
        foreIntervalSec = Math.max(config.optInt(REPORT_INTERVAL_FORE_KEY, 180), 30);
        reportIntervalSec = foreIntervalSec;
    }

    /**
     * The upload form uses the keys name, time and params, while CacheFile stores events on disk
     * as evtname, timestamp and param.
     */
    private class Event {
        public String name;
        public Map params;
        long time;

        public JSONObject toJsonObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", name);
                jsonObject.put("time", time);
                JSONObject detail = new JSONObject();
                Iterator<String> it = params.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    detail.put(key, params.get(key));
                }
                jsonObject.put("params", detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * One batch of events, kept in memory and mirrored as one JSON object per line in an
     * append-only file. toJsonString marks the batch as sending, and markIdle clears that mark.
     */
    private class CacheFile {
        private ArrayList events;
        private boolean sending;
        private File file;
        private OutputStream writer;

        /**
         * Creates a new file whose name starts with event_cache_ and the current milliseconds.
         * Loaders sort names to approximate creation order. If creation fails, writer is null and
         * the batch lives only in memory.
         */
        public CacheFile(Context context) {
            events = new ArrayList();
            long ts = System.currentTimeMillis();
            sending = false;
            try {
                File cacheDir = new File(context.getCacheDir(), "eventcache");
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
                file = File.createTempFile(String.format(Locale.ENGLISH,"event_cache_%d", ts), "cache", cacheDir);
                writer = new FileOutputStream(file, true);
                return;
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
                file = null;
            }
            writer = null;
        }

        /**
         * Rebuilds a batch from an existing file. Lines that are not valid JSON or lack a field
         * are skipped. The file is then reopened in append mode, so later appends continue in the
         * same file.
         */
        public CacheFile(File file) {
            events = new ArrayList();
            sending = false;
            this.file = file;
            InputStreamReader reader;
            try {
                reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(reader);
                String line;
                try {
                    while ((line = br.readLine()) != null) {
                        try {
                            Event event = new Event();
                            JSONObject jobject = new JSONObject(line);
                            event.name = jobject.getString("evtname");
                            event.time = jobject.getLong("timestamp");
                            event.params = new HashMap();
                            JSONObject jparam = jobject.getJSONObject("param");
                            Iterator<String> it = jparam.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                event.params.put(key, jparam.get(key));
                            }
                            events.add(event);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                } finally {
                    br.close();
                }
                writer = new FileOutputStream(file, true);
            } catch (IOException e) {
                writer = null;
            }
        }

        /**
         * The event goes into memory before the disk write, so it still counts and can still be
         * sent if serializing or writing fails.
         */
        public synchronized void appendEvent(Event event) {
            events.add(event);
            if (writer != null) {
                try {
                    JSONObject jobject = new JSONObject();
                    jobject.put("evtname", event.name);
                    jobject.put("timestamp", event.time);
                    JSONObject jparam = new JSONObject();
                    Iterator<String> it = event.params.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        jparam.put(key, event.params.get(key));
                    }
                    jobject.put("param", jparam);
                    String line = jobject.toString() + "\n";
                    writer.write(line.getBytes(StandardCharsets.UTF_8));
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Closes only the output stream. The events and file are kept, so the batch can still be
         * uploaded and its file deleted later.
         */
        public synchronized void close() {
            if (debugEnabled)
            {
                Log.d("LYEVENT", String.format("close file %s", file != null ? file.getName() : "null"));
            }
            try {
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
            } catch (IOException e) {
            }
        }

        public int eventCount() {
            return events.size();
        }

        /**
         * Sets file to null afterwards, so the file-matching loops in loadPendingCache and
         * printDebugInfos no longer link this batch to any file on disk.
         */
        public synchronized void deleteFile() {
            try {
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
                if (file != null) {
                    file.delete();
                    file = null;
                }
            } catch (IOException e) {
            }
        }

        /**
         * Setting sending is the side effect that claims the batch for an upload. Callers must
         * call markIdle if the upload fails, or the batch is skipped from then on.
         */
        public String toJsonString() {
            sending = true;
            JSONArray array = new JSONArray();
            for (int i = 0; i < events.size(); ++i) {
                array.put(((Event)events.get(i)).toJsonObject());
            }
            return array.toString();
        }

        /**
         * The comparison is strict, and enqueueEvent checks it before appending. A batch at 1800
         * events therefore accepts one more (1801), and the following event goes to a new batch.
         */
        public boolean isOverLimit() {
            return events.size() > MAX_LINES_IN_MEM;
        }

        public void markIdle() {
            sending = false;
        }
    }

    /**
     * Runs the looper that every posted network and ID task uses. Both fetch methods block, so
     * they are called only from tasks posted to this thread.
     */
    public class ReporterThread extends HandlerThread {

        public ReporterThread(String name) {
            super(name);
        }

        /**
         * Returns null on any exception or missing info; initialize then replaces null with a
         * fixed marker.
         */
        public String fetchAdvertisingId() {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adInfo == null) {
                return null;
            }
            try {
                return adInfo.getId();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Blocks until the App Set ID task finishes and returns null if it fails.
         */
        public String fetchAppSetId() {
            try {
                return Tasks.await(AppSet.getClient(appContext).getAppSetIdInfo()).getId();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Basic build fields are always set. The screen, memory, storage and carrier probes each sit
     * in their own try, so one that fails is just left out of the map.
     */
    private Map collectDeviceInfo() {
        Map deviceInfo = new HashMap();
        Context context = appContext;
        int sdkInt = Build.VERSION.SDK_INT;

        deviceInfo.put("device_model", Build.MODEL);
        deviceInfo.put("device_brand", Build.BRAND);
        deviceInfo.put("device_manufacturer", Build.MANUFACTURER);
        String[] abis = Build.SUPPORTED_ABIS;
        deviceInfo.put("cpu_arch", abis.length > 0 ? abis[0] : "unknown");
        deviceInfo.put("cpu_cores", Runtime.getRuntime().availableProcessors());
        deviceInfo.put("android_version", Build.VERSION.RELEASE);
        deviceInfo.put("android_sdk", sdkInt);
        deviceInfo.put("timezone", TimeZone.getDefault().getID());

        try {
            android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            deviceInfo.put("screen_resolution", String.format(Locale.ENGLISH,"%dx%d", metrics.widthPixels, metrics.heightPixels));
            deviceInfo.put("screen_density", metrics.densityDpi);
        } catch (Exception e) {}

        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Bytes are converted to whole MiB, so 4,294,967,296 bytes becomes 4096.
            int ramTotalMb = (int)(mi.totalMem / (1024 * 1024));
            deviceInfo.put("ram_total_mb", ramTotalMb);
        } catch (Exception e) {}

        try {
            File path = Environment.getDataDirectory();
            android.os.StatFs stat = new android.os.StatFs(path.getAbsolutePath());
            // Total size of the data partition is block size times block count, converted below to
            // whole MiB.
            long storageTotal = stat.getBlockSizeLong() * stat.getBlockCountLong();
            int storageTotalMb = (int)(storageTotal / (1024 * 1024));
            deviceInfo.put("storage_total_mb", storageTotalMb);
        } catch (Exception e) {}

        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String carrier = tm.getNetworkOperatorName();
                if (carrier != null && !carrier.isEmpty()) {
                    deviceInfo.put("carrier", carrier);
                }
            }
        } catch (Exception e) {}

        return deviceInfo;
    }

    /**
     * Country comes from the network ISO code, falls back to the locale country, and is
     * lower-cased. The network state is wifi, cellular or none, or unknown if the lookup throws.
     */
    private Map collectClientInfo() {
        Map clientInfo = new HashMap();
        Context context = appContext;

        clientInfo.put("platform", "android");
        clientInfo.put("language", java.util.Locale.getDefault().getLanguage());

        try {
            android.content.pm.PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            clientInfo.put("app_version", packageInfo.versionName);
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e) {
            clientInfo.put("app_version", "unknown");
        }

        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String country = tm != null ? tm.getNetworkCountryIso() : "";
            if (country == null || country.isEmpty()) {
                country = Locale.getDefault().getCountry();
            }
            clientInfo.put("country_code", country.toLowerCase(Locale.ENGLISH));
        } catch (Exception e) {
            clientInfo.put("country_code", Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH));
        }

        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
            String netState = "none";
            if (ni != null && ni.isConnected()) {
                netState = ni.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "wifi" : "cellular";
            }
            clientInfo.put("network_state", netState);
        } catch (Exception e) {
            clientInfo.put("network_state", "unknown");
        }

        return clientInfo;
    }

    /**
     * Expects sb to end right after the closing bracket of the events array. It adds identity
     * fields and closes the outer object, giving for example
     * {"events":[...],"idfa":"x","app":"pkg"}. userId and appToken are escaped with
     * JSONObject.quote, and attribution is inserted as raw JSON.
     */
    private void appendCommonFields(StringBuilder sb) {
        sb.append(",\"idfa\":\"").append(adid).append("\"");
        if (!appSetId.isEmpty()) {
            sb.append(",\"idfv\":\"").append(appSetId).append("\"");
        }
        if (userId != null && !userId.isEmpty()) {
            sb.append(",\"userid\":").append(JSONObject.quote(userId));
        }
        if (!appToken.isEmpty()) {
            sb.append(",\"app_token\":").append(JSONObject.quote(appToken));
        }
        if (!attribution.isEmpty()) {
            sb.append(",\"attribution\":").append(attribution);
        }
        sb.append(",\"app\":\"").append(appContext.getPackageName()).append("\"}");
    }

    /**
     * Sets the user ID before the main initialize, so it is already set when payloads are built.
     */
    public void initialize(Context context, JSONObject config, String userId) {
        this.userId = userId;
        initialize(context, config);
    }

    /**
     * Can be called again: it stops the old worker and closes the old batches before rebuilding.
     * restoreEventCache runs before the worker starts, so restored batches are already in the list
     * when the first upload task runs.
     */
    public void initialize(Context context, JSONObject config) {
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
            handler = null;
        }
        appContext = context.getApplicationContext();
        if (eventCaches != null) {
            for (CacheFile cache : eventCaches) {
                cache.close();
            }
        }
        eventCaches = new ArrayList<>();
        restoreEventCache();
        serverIps = new ArrayList();
        if (config != null) {
            JSONArray array = config.optJSONArray(SERVERIP_IPS_KEY);
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    String ip = array.optString(i);
                    if (ip != null) {
                        serverIps.add(ip);
                    }
                }
            }
            backIntervalSec = Math.max(config.optInt(REPORT_INTERVAL_BACK_KEY, 600), 300);
            foreIntervalSec = Math.max(config.optInt(REPORT_INTERVAL_FORE_KEY, 180), 30);
        } else {
            backIntervalSec = 600;
            foreIntervalSec = 180;
        }
        reportIntervalSec = foreIntervalSec;

        // The "adid_send" flag is read here on the caller thread; 0 means initialize has never
        // finished on this install.
        SharedPreferences prefs = appContext.getSharedPreferences("cc_logs", Context.MODE_PRIVATE);
        long adidSend = prefs.getLong("adid_send", 0);
        workerThread = new ReporterThread("lyreport_worker");
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        // The first task on the worker fetches IDs and picks the host, then enqueues a session
        // start. Until it finishes, serverIp may still be null.
        handler.post(new Runnable() {
            public void run() {
                adid = workerThread.fetchAdvertisingId();
                // A null or all-zero ID is replaced by a fixed marker, so adid.hashCode below
                // always has a non-null string.
                if (adid == null || adid.equals("00000000-0000-0000-0000-000000000000")) {
                    adid = "unknow-adid";
                    if (debugEnabled) {
                        Log.d("LYEVENT", "failed to get adid");
                    }
                }
                String id = workerThread.fetchAppSetId();
                if (id != null) {
                    appSetId = id;
                }
                adidHash = adid.hashCode();
                if (serverIps.size() > 0) {
                    int offset = Math.abs(adidHash) % serverIps.size();
                    serverIp = (String)(serverIps.get(offset));
                } else {
                    serverIp = "report.example";
                }
                // The flag is written with a blocking commit before the event is queued, so only
                // the first initialize on an install sends "firstin" and later ones send
                // "sessionStart".
                if (adidSend == 0) {
                    prefs.edit().putLong("adid_send", 1).commit();
                    reportSessionStart(true);
                }
                else {
                    reportSessionStart(false);
                }
            }
        });
        // Lifecycle callbacks are registered only on an Application context. A previous tracker is
        // removed first so a second initialize does not deliver each transition twice.
        if (appContext instanceof Application) {
            if (appStateTracker != null) {
                ((Application)appContext).unregisterActivityLifecycleCallbacks(appStateTracker);
                appContext.unregisterComponentCallbacks(appStateTracker);
            }
            AppStateTracker tracker = new AppStateTracker(new AppStateListener(){
                @Override
                public void onEnterBackground() {
                    // enter background
                    reportIntervalSec = backIntervalSec;
                    // Going to the background records the session end, then flushes memory batches
                    // right away instead of waiting for the next round.
                    handler.post(new Runnable() {
                        public void run() {
                            reportSessionEnd();
                            sendMemoryEvents();
                        }
                    });
                }
                @Override
                public void onEnterForeground() {
                    // enter foreground
                    reportIntervalSec = foreIntervalSec;
                    handler.post(new Runnable() {
                        public void run() {
                            reportSessionStart(false);
                        }
                    });
                }
            });
            ((Application)appContext).registerActivityLifecycleCallbacks(tracker);
            appContext.registerComponentCallbacks(tracker);
            appStateTracker = tracker;
        }
        // First round runs 30 s after initialize. Disk files are loaded only if the memory flush
        // succeeded or had nothing to send, then one at a time from newest name backwards until
        // one fails or none remain. The task then reposts itself with the current interval.
        handler.postDelayed(new Runnable() {
            public void run() {
                boolean isSuc = sendMemoryEvents();
                while (isSuc)
                {
                    CacheFile cache = loadPendingCache();
                    if (cache == null) {
                        break;
                    }
                    if (debugEnabled) {
                        Log.d("LYEVENT", String.format("send file %s", cache.file.getName()));
                    }
                    isSuc = sendCacheFile(cache);
                }
                if (handler != null) {
                    handler.postDelayed(this, reportIntervalSec * 1000L);
                }
            }
        }, 30 * 1000L);
    }

    // record the session end time and enqueue a sessionEnd event
    private void reportSessionEnd() {
        SharedPreferences prefs = appContext.getSharedPreferences("cc_logs", Context.MODE_PRIVATE);
        prefs.edit().putLong("ly_last_session_end", System.currentTimeMillis()).commit();
        enqueueEvent("sessionEnd", null);
    }

    // send all idle in-memory events; returns true if nothing was pending or the upload succeeded
    private boolean sendMemoryEvents() {
        String ip = serverIp;
        if (ip == null) {
            return false;
        }
        String reportUrl = String.format("https://%s:8095/event/report", ip);
        StringBuilder sb = new StringBuilder();
        sb.append("{\"events\":[");
        boolean first = true;
        int count = 0;
        // The lock is released during the POST. Meanwhile enqueueEvent sees the last batch as
        // sending and starts a new one, so events queued during the upload are not deleted with
        // it.
        synchronized (eventCaches) {
            for (int i = 0; i < eventCaches.size(); ++i) {
                if (eventCaches.get(i).sending) {
                    continue;
                }
                if (!first) {
                    sb.append(",");
                }
                else {
                    first = false;
                }
                String json = eventCaches.get(i).toJsonString();
                sb.append(json, 1, json.length()-1);
                count += 1;
            }
        }
        sb.append("]");
        appendCommonFields(sb);
        // Nothing was claimed, so there is nothing to post; returning true lets the periodic task
        // go on to disk files.
        if (count == 0) {
            return true;
        }
        boolean isSuc = postPayload(sb.toString(), reportUrl);
        synchronized (eventCaches) {
            if (!isSuc) {
                for (int i = 0; i < eventCaches.size(); ++i) {
                    eventCaches.get(i).markIdle();
                }
            }
            else {
                int i = 0;
                while (i < eventCaches.size()) {
                    CacheFile cacheFile = eventCaches.get(i);
                    if (cacheFile.sending) {
                        cacheFile.deleteFile();
                        eventCaches.remove(i);
                    }
                    else {
                        i += 1;
                    }
                }
            }
        }
        return isSuc;
    }

    /**
     * Sends one batch loaded from disk that is not in eventCaches. On failure the file is closed
     * and left on disk for a later round; on success it is deleted.
     */
    private boolean sendCacheFile(CacheFile cache) {
        if (serverIp == null || cache.sending) {
            return false;
        }
        String reportUrl = String.format("https://%s:8095/event/report", serverIp);
        StringBuilder sb = new StringBuilder();
        sb.append("{\"events\":[");
        String json = cache.toJsonString();
        sb.append(json, 1, json.length()-1);
        sb.append("]");
        appendCommonFields(sb);
        boolean isSuc = postPayload(sb.toString(), reportUrl);
        if (!isSuc) {
            cache.markIdle();
            cache.close();
        }
        else {
            cache.deleteFile();
        }
        return isSuc;
    }

    /**
     * Returns true only for HTTP 200. Any exception, including a timeout (10 s connect, 20 s
     * read), gives false. The response body is read only to log it when debug is on.
     */
    private boolean postPayload(String json, String urlString) {
        boolean isSuc = false;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);

            // Closing the writers in this try-with-resources finishes the gzip stream, which
            // matches the Content-Encoding header. This must happen before getResponseCode sends
            // the request.
            try (java.io.BufferedOutputStream bos = new java.io.BufferedOutputStream(new java.util.zip.GZIPOutputStream(connection.getOutputStream()));
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(bos, StandardCharsets.UTF_8))) {
                writer.write(json);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                isSuc = true;
            }
            try (java.io.InputStream stream = isSuc ? connection.getInputStream() : connection.getErrorStream()) {
                if (stream != null) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                        if (debugEnabled) {
                            StringBuilder responseBuilder = new StringBuilder();
                            String line;
                            while ((line = in.readLine()) != null) {
                                responseBuilder.append(line).append('\n');
                            }
                            Log.d("LYEVENT", responseBuilder.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("LYEVENT", e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
                Log.d("LYEVENT", "finished");
            }
        }
        return isSuc;
    }

    /**
     * The install time is stored only once. On a first run the session ID is the current time.
     * Otherwise the previous ID is reused when the last recorded activity was at most 30 minutes
     * ago: a last end at 10:00 and now 10:20 reuses it, while now 10:31 starts a new ID equal to
     * now.
     */
    private void reportSessionStart(boolean firstTime) {
        SharedPreferences prefs = appContext.getSharedPreferences("cc_logs", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        android.content.SharedPreferences.Editor editor = prefs.edit();
        long installTime = prefs.getLong("ly_install_time", 0);
        if (installTime == 0) {
            editor.putLong("ly_install_time", now);
            installTime = now;
        }
        long sessionId;
        if (!firstTime) {
            long lastEnd = prefs.getLong("ly_last_session_end", 0);
            long prevId = prefs.getLong("ly_session_id", 0);
            if (prevId == 0 || lastEnd == 0 || (now - lastEnd) > 30 * 60 * 1000) {
                editor.putLong("ly_session_id", now);
                sessionId = now;
            }
            else {
                sessionId = prevId;
            }
        }
        else
        {
            sessionId = now;
            editor.putLong("ly_session_id", sessionId);
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1; a local date such as 20240105 is compared
        // as a string, so active_days grows once per distinct calendar day.
        String today = String.format(Locale.ENGLISH,"%04d%02d%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        String lastDate = prefs.getString("ly_last_active_date", "");
        int activeDays = prefs.getInt("ly_active_days", 0);
        if (!today.equals(lastDate)) {
            activeDays++;
            editor.putString("ly_last_active_date", today);
            editor.putInt("ly_active_days", activeDays);
        }
        // apply writes the preferences asynchronously; values read later in this process see the
        // in-memory update.
        editor.apply();

        Map eventInfo = collectClientInfo();
        eventInfo.put("session_id", sessionId);
        eventInfo.put("active_days", activeDays);
        eventInfo.put("install_time", installTime);

        if (!deviceInfoSent) {
            eventInfo.putAll(collectDeviceInfo());
            deviceInfoSent = true;
        }
        enqueueEvent(firstTime ? "firstin" : "sessionStart", eventInfo);
    }

    // append a event to local cache
    private void enqueueEvent(String eventName, Map eventInfo) {
        if (debugEnabled) {
            Log.d("LYEVENT", String.format("Receive LOG: %s", eventName));
        }
        Map infoMap = eventInfo == null ? new HashMap() : eventInfo;
        Event event = new Event();
        event.name = eventName;
        event.params = infoMap;
        event.time = System.currentTimeMillis();
        if (appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences("cc_logs", Context.MODE_PRIVATE);
            prefs.edit().putLong("ly_last_session_end", event.time).apply();
        }
        CacheFile activeCache = null;
        synchronized (eventCaches) {
            if (eventCaches.size() > 0) {
                CacheFile lastCache = eventCaches.get(eventCaches.size() - 1);
                if (!lastCache.sending) {
                    // A full batch is closed and dropped from memory; its events remain only in
                    // its file, which loadPendingCache later sends.
                    if (lastCache.isOverLimit()) {
                        lastCache.close();
                        eventCaches.remove(eventCaches.size() - 1);
                    }
                    else {
                        activeCache = lastCache;
                    }
                }
            }
            if (activeCache == null) {
                activeCache = new CacheFile(appContext);
                eventCaches.add(activeCache);
            }
            activeCache.appendEvent(event);
        }
    }

    // load the newest non-empty cache file from disk that is not already in memory
    private CacheFile loadPendingCache() {
        File dir = new File(appContext.getCacheDir(), "eventcache");
        if (!dir.exists()) {
            return null;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<File> ordered_files = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                ordered_files.add(file);
            }
        }
        Collections.sort(ordered_files, new Comparator<File>() {
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        if (debugEnabled)
        {
            Log.d("LYEVENT", String.format("There is %d files in Cache DIR", ordered_files.size()));
        }
        synchronized (eventCaches)
        {
            for (int j = ordered_files.size() - 1; j >= 0; --j) {
                File cfile = ordered_files.get(j);
                boolean isLoaded = false;
                for (int n = 0; n < eventCaches.size(); ++n) {
                    if (eventCaches.get(n).file != null && eventCaches.get(n).file.equals(cfile)) {
                        isLoaded = true;
                        if (debugEnabled)
                        {
                            Log.d("LYEVENT", String.format("file %s is in memory, skip", cfile.getName()));
                        }
                        break;
                    }
                }
                if (isLoaded) {
                    continue;
                }
                CacheFile cachefile;
                if (debugEnabled)
                {
                    Log.d("LYEVENT", String.format("Load file %s", cfile.getName()));
                }
                cachefile = new CacheFile(cfile);
                if (cachefile.eventCount() > 0) {
                    if (debugEnabled)
                    {
                        Log.d("LYEVENT", String.format("event count %d loaded", cachefile.eventCount()));
                    }
                    return cachefile;
                } else {
                    cachefile.deleteFile();
                }
            }
            return null;
        }
    }

    /**
     * Loads files from newest name backwards, adding up their events. The file that pushes the
     * total past MAX_LINES_IN_MEM is closed and left on disk with every older file. With A=500,
     * B=1000, C=600 events, C gives 600, B gives 1600 and A gives 2100, so eventCaches becomes [B,
     * C].
     */
    private void restoreEventCache() {
        File dir = new File(appContext.getCacheDir(), "eventcache");
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        ArrayList<File> ordered_files = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                ordered_files.add(file);
            }
        }
        Collections.sort(ordered_files, new Comparator<File>() {
            public int compare(File a, File b) {
                return a.getName().compareTo(b.getName());
            }
        });
        if (debugEnabled)
        {
            Log.d("LYEVENT", String.format("load file counts %d", ordered_files.size()));
        }
        ArrayList<CacheFile> readFiles = new ArrayList<>();
        int eventCount = 0;
        for (int j = ordered_files.size() - 1; j >= 0; --j) {
            File cfile = ordered_files.get(j);
            CacheFile cachefile = new CacheFile(cfile);
            // An empty batch can never be over the limit, so this deletes every file with no
            // readable events.
            if (cachefile.eventCount() <= 0 && !cachefile.isOverLimit()) {
                cachefile.deleteFile();
            }
            else {
                eventCount += cachefile.eventCount();
                if (eventCount > MAX_LINES_IN_MEM) {
                    cachefile.close();
                    break;
                }
                Log.d("LYEVENT", String.format("Event idx %d: event count %d", j, cachefile.eventCount()));
                // Inserting at the front puts the oldest file first and the newest last, and
                // enqueueEvent appends new events to the last batch.
                readFiles.add(0, cachefile);
            }
        }
        synchronized (eventCaches) {
            eventCaches.addAll(readFiles);
        }
        if (debugEnabled)
        {
            Log.d("LYEVENT", String.format("EventCache restore counts %d", eventCaches.size()));
        }
    }
}
