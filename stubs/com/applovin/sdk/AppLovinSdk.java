// Stand-in for the AppLovin SDK's com.applovin.sdk.AppLovinSdk (no usable SDK on Maven Central):
// one SDK object per application; initialize answers onSdkInitialized on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One instance per application context, held in a weak map. initialize does no real setup: it
 * stores the configuration, then marks the SDK initialized and calls the listener on the main
 * looper. showMediationDebugger only logs the SDK key.
 */
public class AppLovinSdk {
    public static final String VERSION = "stand-in";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final Map<Context, AppLovinSdk> instances = new WeakHashMap<>();

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService;
    private AppLovinSdkInitializationConfiguration initializationConfiguration;
    private boolean initialized;

    private AppLovinSdk(Context context) {
        this.context = context;
        this.adService = new AppLovinAdService(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        AppLovinSdk sdk = instances.get(app);
        if (sdk == null) {
            sdk = new AppLovinSdk(app);
            instances.put(app, sdk);
        }
        return sdk;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        initializationConfiguration = configuration;
        new Handler(context.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkInitializationConfiguration getInitializationConfiguration() {
        return initializationConfiguration;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "mediation debugger: sdk key " + initializationConfiguration.getSdkKey());
    }
}
