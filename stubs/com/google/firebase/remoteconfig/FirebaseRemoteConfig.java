/*
 * Stand-in for Firebase Remote Config, playing the config server: fetchAndActivate completes at
 * once, and the values are the ones given to setDefaultsAsync ("" and 0 when absent).
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * fetchAndActivate fetches nothing and always answers true, so every value comes from
 * setDefaultsAsync. setConfigSettingsAsync only logs its settings.
 */
public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "settings: " + settings);
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        values.putAll(defaults);
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetched and activated " + values.keySet());
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
