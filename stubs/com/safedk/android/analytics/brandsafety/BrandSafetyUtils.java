/*
 * Stand-in for SafeDK's brand safety: logs each click-out intent that it is shown.
 */
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {

    public static void detectAdClick(Intent intent, String sdkPackage) {
        Log.i("SafeDK", "click " + intent.getData() + " from " + sdkPackage);
    }
}
