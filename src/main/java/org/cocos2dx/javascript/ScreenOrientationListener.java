/*
 * Watches the device tilt and tells the game's JavaScript which landscape side the phone is turned
 * to. It acts only once AppActivity.cocosReady is set and only while the local-storage keys
 * "setting_land" and "open_land" both hold a value other than "0". It calls window.setOpenLand(2)
 * or window.setOpenLand(1) only when the sensor angle and the current display rotation point to
 * the same side.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class ScreenOrientationListener extends OrientationEventListener {
    public ScreenOrientationListener(Context context) {
        super(context);

    }

    @Override
    public void onOrientationChanged(int orientation) {
        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies flat.
        if (-1 == orientation) {
            return;
        }
        if (!AppActivity.cocosReady) {
            return;
        }
        String settingLand = Cocos2dxLocalStorage.getItem("setting_land");
        String openLand = Cocos2dxLocalStorage.getItem("open_land");
        // A key that was never set reads as null and counts the same as "0", which means off.
        if (settingLand != null && !settingLand.equals("0")) {
            if (openLand != null && !openLand.equals("0")) {
                // Every sensor event inside a matching range calls evalString again, so the JS
                // function runs repeatedly while the phone is held there. Example: angle 100 with
                // ROTATION_270 sends 2; angle 100 with ROTATION_0 sends nothing.
                WindowManager wm = (WindowManager) AppActivity.app.getSystemService(Context.WINDOW_SERVICE);
                //手机顺时针反转的
                if (orientation > 71 && orientation < 109 && wm.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                    // Sensor angle within 18° of 90 while the display is at ROTATION_270 reports 2.
                    Log.d("当前角度", "onOrientationChanged() called with: orientation = [" + wm.getDefaultDisplay().getRotation() + "]");
                    AppActivity.evalString("window.setOpenLand(" + 2 + ")");
                }
                //手机逆时针反转的
                else if (orientation > 251 && orientation < 289 && wm.getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                    // Sensor angle within 18° of 270 while the display is at ROTATION_90 reports 1.
                    Log.d("当前角度", "onOrientationChanged() called with: orientation = [" + wm.getDefaultDisplay().getRotation() + "]");
                    AppActivity.evalString("window.setOpenLand(" + 1 + ")");
                }
            }
        }
    }
}
