/*
 * Stand-in for Amazon APS registration: its calls only record their settings, in the log.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AdRegistration {

    /**
     * This stub returns nothing and only logs the key; the APS SDK's getInstance returns an
     * AdRegistration and initializes the SDK.
     */
    public static void getInstance(String appKey, Context context) {
        Log.i("APS", "registered app " + appKey);
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        Log.i("APS", "MRAID versions " + Arrays.toString(versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        Log.i("APS", "MRAID policy " + policy);
    }

    public static void enableTesting(boolean enable) {
        Log.i("APS", "testing " + enable);
    }

    public static void enableLogging(boolean enable) {
        Log.i("APS", "logging " + enable);
    }
}
