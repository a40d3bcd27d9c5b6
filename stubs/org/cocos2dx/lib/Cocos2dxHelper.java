/*
 * Stand-in for the Cocos2d-x engine's helper. There is no GL thread here: runOnGLThread posts to
 * the main looper. getSafeArea reads the window's display cutout.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class Cocos2dxHelper {

    static Activity sActivity;

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Insets in px as {top, left, bottom, right}; zeros when the window has no cutout.
     */
    public static int[] getSafeArea() {
        WindowInsets insets = sActivity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return new int[] {0, 0, 0, 0};
        }
        return new int[] {cutout.getSafeInsetTop(), cutout.getSafeInsetLeft(),
                cutout.getSafeInsetBottom(), cutout.getSafeInsetRight()};
    }
}
