/*
 * Stand-in for SafeDK's touch detection: logs each touch that it is shown.
 */
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        Log.i("SafeDK", "touch " + MotionEvent.actionToString(event.getAction()) + " in " + sdkPackage);
    }
}
