/*
 * Stand-in for the AppLovin SDK settings: each setting is logged.
 */
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {

    public void setVerboseLogging(boolean value) {
        Log.i("AppLovin", "verbose logging " + value);
    }

    public void setMuted(boolean value) {
        Log.i("AppLovin", "muted " + value);
    }
}
