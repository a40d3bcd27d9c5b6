/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here). initialize answers
 * onSdkInitialized on the main looper; the mediation debugger is only logged.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * initialize always calls back on the main looper and never reads the settings.
 * showMediationDebugger only logs, where the real SDK opens the debugger screen.
 */
public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(final AppLovinSdkInitializationConfiguration config,
                           final SdkInitializationListener listener) {
        Log.i("AppLovin", "initialize: sdk key " + config.sdkKey + ", mediation " + config.mediationProvider);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("AppLovin", "sdk initialized");
                listener.onSdkInitialized(new AppLovinSdkConfiguration() {
                });
            }
        });
    }

    public void showMediationDebugger() {
        Log.i("AppLovin", "mediation debugger shown");
    }
}
