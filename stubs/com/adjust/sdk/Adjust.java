/*
 * Stand-in for the Adjust SDK (an attribution service): onCreate starts it; events and ad revenue
 * are logged under the tag "Adjust" with what would be sent, once started, and dropped with a log
 * before.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "started: app token " + config.appToken + ", environment " + config.environment);
    }

    public static void onResume() {
        Log.i(TAG, "resumed");
    }

    public static void onPause() {
        Log.i(TAG, "paused");
    }

    public static void trackEvent(AdjustEvent event) {
        send("event " + event.eventToken);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        send("ad revenue " + adRevenue);
    }

    private static void send(String what) {
        if (config == null) {
            Log.w(TAG, "not started, dropped " + what);
        } else {
            Log.i(TAG, "send " + what);
        }
    }
}
