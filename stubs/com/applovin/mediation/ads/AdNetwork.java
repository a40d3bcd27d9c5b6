/*
 * Stand-in for the ad network behind AppLovin MAX (an ad service, not rebuilt here). Each load
 * answers on the main looper and fills, unless a test's own call made the next load of that unit
 * fail. A shown full screen ad is displayed and paid at once, and hidden PLAY_MILLIS later, unless a
 * test's own call made the next show fail to display.
 * Impressions pay the revenue that a test's own call set (none by default).
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdNetwork {

    static final String TAG = "AppLovin";
    /** How long a full screen ad plays before it is hidden. */
    static final long PLAY_MILLIS = 5000;

    private static final Map<String, Integer> failures = new HashMap<>();
    private static boolean closeRewardedEarly;
    private static boolean showFails;
    private static double impressionRevenue;

    private AdNetwork() {
    }

    /** Makes the next load of that unit fail (called again, the one after it too). */
    public static void failNextLoad(String adUnitId) {
        Integer count = failures.get(adUnitId);
        failures.put(adUnitId, count == null ? 1 : count + 1);
    }

    /** Makes the next rewarded ad close before its reward. */
    public static void closeNextRewardedEarly() {
        closeRewardedEarly = true;
    }

    /** Makes the next shown full screen ad fail to display. */
    public static void failNextShow() {
        showFails = true;
    }

    /** The revenue in USD that each later impression pays. */
    public static void setImpressionRevenue(double revenue) {
        impressionRevenue = revenue;
    }

    static boolean takeFailure(String adUnitId) {
        Integer count = failures.get(adUnitId);
        if (count == null) {
            return false;
        }
        if (count == 1) {
            failures.remove(adUnitId);
        } else {
            failures.put(adUnitId, count - 1);
        }
        return true;
    }

    static boolean takeEarlyClose() {
        boolean early = closeRewardedEarly;
        closeRewardedEarly = false;
        return early;
    }

    static boolean takeShowFailure() {
        boolean fails = showFails;
        showFails = false;
        return fails;
    }

    /** An ad object that a load answers. */
    interface Loadable {
        boolean isDestroyed();

        void onFilled(MaxAd ad);
    }

    /** Answers a load on the main looper, unless the ad was destroyed by then. */
    static void load(final String adUnitId, final MaxAdFormat format, final MaxAdListener listener,
                     final Loadable target) {
        Log.i(TAG, format.getLabel() + " load " + adUnitId);
        final boolean fail = takeFailure(adUnitId);
        post(new Runnable() {
            @Override
            public void run() {
                if (target.isDestroyed()) {
                    return;
                }
                if (fail) {
                    listener.onAdLoadFailed(adUnitId, error("No fill"));
                } else {
                    target.onFilled(ad(adUnitId, format));
                }
            }
        }, 0);
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    static MaxError error(final String message) {
        return new MaxError() {
            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String toString() {
                return message;
            }
        };
    }

    static MaxAd ad(final String adUnitId, final MaxAdFormat format) {
        final double revenue = impressionRevenue;
        return new MaxAd() {
            @Override
            public MaxAdFormat getFormat() {
                return format;
            }

            @Override
            public AppLovinSdkUtils.Size getSize() {
                return format.getSize();
            }

            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public String getNetworkName() {
                return "AppLovin";
            }

            @Override
            public String getPlacement() {
                return null;
            }

            @Override
            public double getRevenue() {
                return revenue;
            }
        };
    }

    static void logLocalExtra(String adUnitId, String key, Object value) {
        Log.i(TAG, adUnitId + " local extra " + key + " = " + value);
    }
}
