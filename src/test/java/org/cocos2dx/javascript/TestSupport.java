/*
 * Shared helpers for the Robolectric tests. resetProcess writes back, by reflection, the static
 * fields of app classes and library stubs that would otherwise carry over between tests in one
 * JVM. launch and launchAndStart bring AppActivity up the way the host and the game script do.
 * logs and count read the ShadowLog lines written by the app and the stubs. The expected order is:
 * resetProcess in @Before, then seeding (remoteConfig, testBuild, localStorage, autoRotate), then
 * a launch, then idle to run work posted to the main looper.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Launches the app as the host does, and puts the process-wide state back between tests. */
final class TestSupport {

    /**
     * Only static helpers, so there are no instances.
     */
    private TestSupport() {
    }

    /** The static state that outlives a test in the same JVM, as the process starts it. */
    static void resetProcess() throws Exception {
        set(AppActivity.class, "isTest", false);
        set(AppActivity.class, "cocosReady", false);
        set(AppActivity.class, "isFetch", false);
        // The four config strings go back to empty, not null.
        for (String config : new String[] {"ad_config", "notification_cfg", "usr_cfg", "app_cfg"}) {
            set(AppActivity.class, config, "");
        }
        set(AppActivity.class, "interShowing", false);
        set(Max.class, "instance", null);
        // The first-load flags go back to true, as at process start.
        for (String flag : new String[] {"isBannerFirstLoad", "isIntFirstLoad", "isRewardFirstLoad"}) {
            set(Max.class, flag, true);
        }
        set(AdManager.class, "instance", null);
        set(AdManager.class, "isAdSdkInitial", false);
        set(NotificationHelper.class, "instance", null);
        set(NotificationWorker.class, "notificationId", 0);
        set(FirebaseRemoteConfig.class, "instance", null);
        set(com.adjust.sdk.Adjust.class, "config", null);
        set(com.amazon.device.ads.DTBAdRequest.class, "failNext", false);
        set(com.applovin.mediation.ads.AdNetwork.class, "closeRewardedEarly", false);
        set(com.applovin.mediation.ads.AdNetwork.class, "showFails", false);
        set(com.applovin.mediation.ads.AdNetwork.class, "impressionRevenue", 0.0);
        ((Map<?, ?>) get(com.applovin.mediation.ads.AdNetwork.class, "failures")).clear();
        ((Map<?, ?>) get(com.applovin.mediation.ads.MaxRewardedAd.class, "instances")).clear();
        // Cleared here so that count and logs see only what the current test writes.
        ShadowLog.clear();
        // Auto-rotate is off by default. A test that needs it calls autoRotate(true) before
        // launching.
        autoRotate(false);
    }

    /**
     * The system setting stores 1 for on and 0 for off.
     */
    static void autoRotate(boolean on) {
        Settings.System.putInt(context().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
    }

    /** Makes the next launch a test build (meta-data IS_TEST true). */
    static void testBuild() {
        // Edits the package info that Robolectric serves, so the app reads IS_TEST true from its
        // meta-data at the next create.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .applicationInfo.metaData.putBoolean("IS_TEST", true);
    }

    /**
     * Writes only static fields, hence the null receiver. getDeclaredField finds private fields of
     * the class itself but not inherited ones, and throws NoSuchFieldException for a wrong name.
     */
    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads a static field in the same way, so resetProcess can clear collections it cannot
     * replace.
     */
    static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityController<AppActivity> launch() {
        // A fixed ANDROID_ID before create means any ID the app reads at startup is the same on
        // every run.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // setup() runs create, start, postCreate, resume and visible in order. The following idle
        // runs tasks posted during them.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        return controller;
    }

    /** The game's script, once loaded: ready, splash hidden, remote config fetched. */
    static ActivityController<AppActivity> launchAndStart(String userConfig) {
        // Seeds only UserConfig, then plays the script's start in the same order as the Launch
        // test: ready, then hideSplash, then idle.
        Map<String, Object> remote = new HashMap<>();
        remote.put("UserConfig", userConfig);
        remoteConfig(remote);
        ActivityController<AppActivity> controller = launch();
        AppActivity.setCocosReady();
        AppActivity.hideSplash();
        idle();
        return controller;
    }

    static void remoteConfig(Map<String, Object> values) {
        // The returned task is not waited on.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    static void localStorage(String key, String value) {
        // commit writes synchronously, so the value is stored before a following launch reads it.
        context().getSharedPreferences(Cocos2dxLocalStorage.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    static void idle() {
        // Runs only the main looper tasks that are due now. idleSeconds also advances the clock,
        // so delayed posts run too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The messages logged under a tag, oldest first. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back in the order ShadowLog recorded them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** How many messages under a tag contain the text. */
    static int count(String tag, String text) {
        int count = 0;
        for (String message : logs(tag)) {
            // This is a substring match, so a short text can match more messages than intended,
            // and an empty text counts them all.
            if (message.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lines under JS are the calls the app made into the game script.
     */
    static List<String> scripts() {
        return logs("JS");
    }

}
