/*
 * Stand-in for Amazon APS (an ad service, not served): loadAd answers onSuccess on the main
 * looper, or onFailure when a test's own call (failNextLoad) asked for it.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {

    private static boolean failNext;
    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    /** Makes the next bid request fail. */
    public static void failNextLoad() {
        failNext = true;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        final String slots = Arrays.toString(sizes);
        final boolean fail = failNext;
        failNext = false;
        Log.i("APS", "bid request " + slots + " for " + networkInfo.network);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    callback.onFailure(new AdError("No bid for " + slots));
                } else {
                    callback.onSuccess(new DTBAdResponse(slots));
                }
            }
        });
    }
}
