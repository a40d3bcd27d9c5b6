package org.cocos2dx.javascript;

import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's facade over Max. Ads start once, when the remote UserConfig arrives.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    /** Set by Max once the ad SDK reports that it is initialized. */
    public static boolean isAdSdkInitial = false;

    private static AdManager instance;

    private boolean isInit = false;
    private boolean wentBackground = false;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Starts the ads once. The UserConfig JSON keys adaptiveBanner and trackAdRevenue reach Max;
     * both are false when absent, or when the config is empty or not JSON.
     */
    public void initWithConfig(String userConfig) {
        if (isInit) {
            return;
        }
        isInit = true;
        boolean adaptiveBanner = false;
        boolean trackAdRevenue = false;
        try {
            JSONObject jsonObject = new JSONObject(userConfig);
            adaptiveBanner = jsonObject.optBoolean("adaptiveBanner", false);
            trackAdRevenue = jsonObject.optBoolean("trackAdRevenue", false);
        } catch (JSONException e) {
            Log.i(TAG, "UserConfig is not JSON: " + userConfig);
        }
        Max.getInstance().init(AppActivity.app, adaptiveBanner, trackAdRevenue);
    }

    public void loadAllAd() {
        Max.getInstance().loadAllAd();
    }

    /**
     * Back from the background (onStop), a ready app open ad is shown once.
     */
    public void onResume() {
        Max.getInstance().onResume();
        if (wentBackground) {
            wentBackground = false;
            Max.getInstance().showOpenAd();
        }
    }

    public void onPause() {
        Max.getInstance().onPause();
    }

    public void onStop() {
        wentBackground = true;
    }

    public void onDestroy() {
        Max.getInstance().onDestroy();
    }

    /** The activity's display width in dp. */
    public int getScreenDpWidth() {
        DisplayMetrics metrics = AppActivity.app.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }
}
