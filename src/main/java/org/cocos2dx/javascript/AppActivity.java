/*
 * Hosts the Cocos2d-x game as its Android activity and acts as the bridge that script code calls
 * through static methods, which reach the live instance through the static app field set in
 * onCreate. onCreate records a start time, applies the saved or system orientation, covers the
 * game view with a splash image and sets up analytics. A later hideSplash call hides the splash
 * and starts a remote-config fetch; its one-shot completion stores the config strings, tells the
 * script and starts ads. Calls back into script run on the GL thread and are dropped until
 * setCocosReady has run. Analytics events go to Firebase and, for mapped names, also to Adjust;
 * the other methods report device facts, persist orientation choices, schedule notifications and
 * open the store page.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;

import games.conifer.card.spider.solitaire.free.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.util.DeviceUtil;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity whose static methods are invoked from script; many of them dereference app, so
 * they need onCreate to have run first.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set to the running instance in onCreate and not cleared in this class; static helpers use it
     * for context, UI-thread posting and system services.
     */
    public static AppActivity app = null;

    /**
     * Raw remote-config strings, empty until onCompleteFetch copies them in; they stay empty when
     * starting the fetch throws, because that path skips onCompleteFetch.
     */
    private static String ad_config = "";
    private static String notification_cfg = "";

    /**
     * usr_cfg is handed to AdManager.initWithConfig; getAdConfigJson serves ad_config, app_cfg and
     * notification_cfg but never this one.
     */
    private static String usr_cfg = "";
    private static String app_cfg = "";

    public static boolean is_remote = false;
    private static FirebaseAnalytics mFirebaseAnalytics;

    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Gates every onPrint output, and with it all time() traces.
     */
    private static boolean openPrint = true;
    /**
     * Wall-clock time taken at the start of onCreate; time() prints elapsed milliseconds against
     * it, so a call 350 ms later prints app_time_tag: 350.
     */
    private static long timeMillis = 0;
    private static int notificationDelay = 24 * 60;// 怎么设置时间
    private static int seconds = 0;

    /**
     * Assigned only inside the isTaskRoot branch of onCreate; onResume and isMusicActive read it.
     */
    private static AudioManager audio;

    /**
     * Written by the focus listener in audioListener and overwritten with
     * AudioManager.isMusicActive by onResume and isMusicActive.
     */
    private static boolean audioFocus = false;
    private static ImageView sSplashBgImageView;
    /**
     * Copied from the IS_TEST manifest meta-data; makes showNotification read TestDelayTime
     * instead of DelayTime and is passed to the periodic notification helper.
     */
    private static boolean isTest;
    /**
     * Set by setCocosReady; while it is false, evalString, hasCall and setPhoneAudio silently drop
     * their script calls.
     */
    public static boolean cocosReady = false;

    /**
     * One-shot guard so the remote-config completion work runs at most once while the class is
     * loaded, whichever of the callback or the exception path gets there first.
     */
    public static boolean isFetch = false;

    private ScreenOrientationListener orientationListener;

    /**
     * Maps analytics event names to Adjust event tokens; logAdjustEvent forwards only names found
     * here.
     */
    private HashMap<String, String> adjustEventCodeDict = new HashMap<>();

    public static boolean openYandex = false;

    public static boolean interShowing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Baseline for time(); taken before super.onCreate so engine start-up is counted in later
        // elapsed values.
        timeMillis = System.currentTimeMillis();
        System.out.println("app_time_onCreate " + timeMillis);
        super.onCreate(savedInstanceState);

        // Published before the steps below because showSplash, the analytics helpers and SDK init
        // reach the activity through this static field.
        AppActivity.app = this;
        // getRawMetaData returns the value with its stored type, so IS_TEST must be declared as a
        // boolean meta-data entry for this cast to hold.
        Object istest = this.getRawMetaData("IS_TEST");
        if ((Boolean) istest) {
            isTest = (Boolean) istest;
        }
        // The map has to be filled before any analytics event can reach logAdjustEvent.
        initAdjustEventCodeMap();

        System.setProperty("sun.awt.enableExtraMouseButtons", "false");
        CMPUtils.getInstance().init(this);
        // Only obtains the Analytics instance; FirebaseApp initialisation and remote config wait
        // until hideSplash.
        initFirebase();
        // Work below runs only when this activity is the root of its task, and onDestroy tears
        // down under the same check; a second instance stacked on an existing task skips splash,
        // SDK init, orientation and audio setup.
        if (isTaskRoot()) {
            time("application onCreate 1");
            // Enabled only if the device can report orientation; onDestroy disables it.
            orientationListener = new ScreenOrientationListener(this);
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }


            // The splash is added over the content view and stays until script code calls
            // hideSplash.
            showSplash();
            SDKWrapper.getInstance().init(this);
            // 检查当前横竖屏设置
            SharedPreferences prefer_setting = app.getSharedPreferences("App_Orientation", Context.MODE_PRIVATE);
            // "1" means landscape, "0" means portrait, and anything else (default "2") follows the
            // system auto-rotate switch.
            String settingLand = prefer_setting.getString("setting_land", "2"); //设置状态请求本地缓存
            if (settingLand.equals("1")) {
                app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else if (settingLand.equals("0")) {
                app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                // With no saved choice and auto-rotate off, the app is pinned to portrait here,
                // whereas firstSetOrientation and changeOrientation leave such values unspecified;
                // with auto-rotate on, the system decides.
                boolean isAutoRotateOpen = isAutoRotateEnabled(app);
                System.out.println("当前crash方向lock:" + isAutoRotateOpen);
                if (isAutoRotateOpen) {
                    app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
            // onResume and isMusicActive use this manager, so they rely on this branch having run.
            audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

            try {
                // API 28 and up expose the cutout mode directly, and short-edges mode lets the
                // window extend into the cutout area; older versions fall back to the reflection
                // helpers below.
                if (Build.VERSION.SDK_INT >= 28) {
                    //设置页面全屏显示
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                    Log.i("全屏适配", "onCreate: 全屏适配");
                } else {

                    Log.i("全屏适配11", "onCreate11: 全屏适配");

                    // Each check runs only on its matching ROM and only if that ROM reports a
                    // notch; the helpers catch their own reflection errors, and the surrounding
                    // catch covers anything else.
                    if (RomUtil.isEmui()) {
                        if (AppActivity.hwHasNotch(this)) {
                            AppActivity.setHuaweiFullScreenWindowLayoutInDisplayCutout(getWindow());
                        }
                    }
                    if (RomUtil.isMiui()) {
                        if (AppActivity.xiaomiHasNotch(this)) {
                            // Use the addExtraFlags API to set the notch flags.
                            AppActivity.setXiaomiFullScreenWindowLayoutInDisplayCutout(getWindow());
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the system ACCELEROMETER_ROTATION setting, where 1 means on; a missing setting is
     * treated as auto-rotate off.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // 检查是否开启自动旋转
            int autoRotateOn = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION);
            return (autoRotateOn == 1); // 1 表示开启，0 表示关闭
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false; // 默认返回关闭
    }

    /**
     * Called once from onCreate; putting a key twice would overwrite the earlier token.
     */
    private void initAdjustEventCodeMap() {
        adjustEventCodeDict.put("first_game0_complete", "ADJUST_EVENT_TOKEN_01");
        adjustEventCodeDict.put("first_game0_start", "ADJUST_EVENT_TOKEN_02");
        adjustEventCodeDict.put("first_suit1_complete", "ADJUST_EVENT_TOKEN_03");
        adjustEventCodeDict.put("first_suit2_complete", "ADJUST_EVENT_TOKEN_04");
        adjustEventCodeDict.put("first_suit4_complete", "ADJUST_EVENT_TOKEN_05");
        adjustEventCodeDict.put("first_game_complete", "ADJUST_EVENT_TOKEN_06");
        adjustEventCodeDict.put("first_game_complete5", "ADJUST_EVENT_TOKEN_07");
        adjustEventCodeDict.put("game_first_play30mins", "ADJUST_EVENT_TOKEN_08");
        adjustEventCodeDict.put("interstitial_show_1", "ADJUST_EVENT_TOKEN_09");
        adjustEventCodeDict.put("interstitial_show_2", "ADJUST_EVENT_TOKEN_10");
        adjustEventCodeDict.put("interstitial_show_3", "ADJUST_EVENT_TOKEN_11");
        adjustEventCodeDict.put("interstitial_show_4", "ADJUST_EVENT_TOKEN_12");
        adjustEventCodeDict.put("interstitial_show_5", "ADJUST_EVENT_TOKEN_13");
    }

    /**
     * Requests audio focus on the music stream and records full gains and full losses in
     * audioFocus; every other focus code is only logged.
     */
    private void audioListener() {
        AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        Log.i("AudioHelper", "音频焦点丢失");
                        audioFocus = false;
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_GAIN: {
                        Log.i("AudioHelper", "获取到音频焦点");
                        audioFocus = true;
                        break;
                    }
                    default: {
                        Log.i("AudioHelper", "当前值===" + focusChange);
                    }
                }
            }
        };

        // A denied request is only logged; audioFocus then changes only through the listener or
        // isMusicActive.
        int result = audio.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, -2);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.i("AudioHelper", "获取到音频焦点1");
        } else {
            Log.i("AudioHelper", "获取到音频焦点2");
        }
    }

    /**
     * Obtaining the instance early lets analyticsLogEvent send events from the start; before this
     * runs, its null check skips the Firebase call.
     */
    private void initFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        time("FirebaseAnalytics");
    }

    /**
     * Started from hideSplash: initialises FirebaseApp, sets a 10 s minimum fetch interval and a
     * 15 s timeout, then fetches and activates remote values. The completion hands off to
     * onCompleteFetch without inspecting whether the task succeeded, so the values read there are
     * whatever is active after the attempt.
     */
    private void initFireBaseRemoteConfig() {
        checkSdkIsInitialized();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10).setFetchTimeoutInSeconds(15).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        Log.i("当前进来initFireBaseRemoteConfig", "initFireBaseRemoteConfig: " + isFetch);
        analyticsLogEvent("rc_fetch");
        try {
            // Passing the activity scopes the listener to it, so the listener is removed if the
            // activity stops before the fetch ends.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(app,
                    new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            Log.i("当前进来mFirebaseRemoteConfig", "当前进来mFirebaseRemoteConfig: " + isFetch);
                            // Checked here as well as inside onCompleteFetch so rc_fetch_complete
                            // is logged only for the first completion.
                            if (!isFetch) {
                                Log.d("TAG", "任务已取消");
                                analyticsLogEvent("rc_fetch_complete");
                                onCompleteFetch();
                            }
                        }
                    });
        } catch (Exception e) {
            onPrint("RemoteConfig_Fail:" + e.getMessage());
            analyticsLogEvent("RemoteConfig_Error");
            // If starting the fetch throws, the same end-of-fetch steps run without any config:
            // the script is told, ads start with an empty user config and notifications are
            // cleared, while the stored config strings stay empty.
            if (!isFetch) {
                isFetch = true;
                Log.d("TAG", "任务已取消");
                evalString("window.remoteConfigFetchCompleted()");
                AdManager.getInstance().initWithConfig("");
                clearNotification();
            }
        }
    }

    /**
     * Copies the four remote strings into the static fields, tells the script the fetch is done,
     * starts AdManager with UserConfig and clears notifications. It needs mFirebaseRemoteConfig,
     * which initFireBaseRemoteConfig sets before registering the callback.
     */
    public static void onCompleteFetch() {
        // 配置info
        Log.i("当前进来onCompleteFetch", "onCompleteFetch: " + isFetch);
        if (isFetch) return;
        // Set before the work so any second call returns at the check above.
        isFetch = true;
        onPrint("AppActivity mFirebaseRemoteConfig onComplete");
        AppActivity.analyticsLogEvent("rc_to_ad");
        ad_config = mFirebaseRemoteConfig.getString("AdConfig");
        notification_cfg = mFirebaseRemoteConfig.getString("NotificationConfig");
        app_cfg = mFirebaseRemoteConfig.getString("AppConfig");
        usr_cfg = mFirebaseRemoteConfig.getString("UserConfig");
        // evalString drops this if setCocosReady has not run yet, so the script hears of the fetch
        // only when the engine was flagged ready first.
        evalString("window.remoteConfigFetchCompleted()");
        // AdManager receives UserConfig, not AdConfig; script reads AdConfig only through
        // getAdConfigJson.
        AdManager.getInstance().initWithConfig(usr_cfg);
        clearNotification();

        onPrint("AppActivity ad_config:" + ad_config + " notifice_cfg:" + notification_cfg + "app_cfg:" + app_cfg + "usr_cfg:" + usr_cfg);
        AppActivity.time("FirebaseRemoteConfig");
    }


    /**
     * Adds a full-screen, stretched splash image on top of the existing content; uses
     * AppActivity.app, so it must run after that field is set.
     */
    private static void showSplash() {
        AppActivity.time("showSplash");
        sSplashBgImageView = new ImageView(AppActivity.app);
        sSplashBgImageView.setImageResource(R.drawable.splash_bg);
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        AppActivity.app.addContentView(sSplashBgImageView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
    }

    /**
     * Lets script check whether onCreate has published the instance before calling helpers that
     * dereference app.
     */
    public static boolean appIsNull() {
        onPrint("AppActivity appIsNull=" + (app == null));
        return app == null;
    }

    public static void setCocosReady() {
        cocosReady = true;
        Log.i("setCocosReady", "setCocosReady: " + cocosReady);
    }

    /**
     * Hiding is posted to the UI thread, but the remote-config start runs at once on the caller's
     * thread, so fetching begins only when the script asks to hide the splash.
     */
    public static void hideSplash() {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sSplashBgImageView != null) {
                    AppActivity.time("hideSplash");
                    sSplashBgImageView.setVisibility(View.GONE);
                }
            }
        });
        // 初始化远程配置
        AppActivity.app.initFireBaseRemoteConfig();
    }

    public static boolean getIsTest() {
        return isTest;
    }

    /**
     * Reads the script's local-storage key open_land; only the exact string "1" counts as
     * landscape, and a missing key yields false.
     */
    public static boolean getIsLandscape() {
        String isLandscape = Cocos2dxLocalStorage.getItem("open_land");
        Log.i("isLandscape", "isLandscape get = " + isLandscape);
        if (isLandscape != null && isLandscape.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With auto-rotate on, reports the physical rotation: 90 degrees gives 1, 270 gives 2,
     * anything else 0. With it off, uses the saved choice instead: setting_land "1" gives 1, and
     * every other value, including the default "2", gives 0.
     */
    public static int getAndroidLandscape() {
        if (isAutoRotateEnabled(app)) {


            WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                return 1;

            } else if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                return 2;
            } else {
                return 0;

            }
        } else {

            SharedPreferences prefer_setting = app.getSharedPreferences("App_Orientation", Context.MODE_PRIVATE);
            String settingLand = prefer_setting.getString("setting_land", "2"); //设置状态请求本地缓存
            if (settingLand.equals("1")) {
                return 1;

            } else {
                return 0;
            }
        }
    }

    public static void onPrint(String itemName) {
        if (openPrint) {
            System.out.println(itemName);
        }
    }

    public static void time(String tag) {
        onPrint("app_time_" + tag + ": " + (System.currentTimeMillis() - timeMillis));
    }

    /**
     * Initialises the default FirebaseApp from this context and logs success or failure as an
     * analytics event; a null result counts as failure.
     */
    public void checkSdkIsInitialized() {
        FirebaseApp firebaseApp = FirebaseApp.initializeApp(this);
        if (firebaseApp != null) {
            AppActivity.analyticsLogEvent("firebase_init_success");
        } else {
            AppActivity.analyticsLogEvent("firebase_init_fail");
        }
        time("SDKInitialized");
    }

    /**
     * Schedules the periodic reminder with fixed text. Without a NotificationConfig the delay is
     * 24 * 60; otherwise it comes from TestDelayTime when isTest, else from DelayTime. A missing
     * key or malformed JSON throws JSONException, which falls back to 24 * 60, so every path
     * schedules the notification.
     */
    public void showNotification() {
        if (notification_cfg == null || notification_cfg == "") {
            onPrint("AppActivity showNotification= null");
            notificationDelay = 24 * 60;
            NotificationHelper.getInstance(this).setUpPeriodicNotificationWork(notificationDelay, isTest, "Exercise improves your brain thinking!", "Challenge your brainpower, sharpen your thinking, and make your brain young!");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(notification_cfg);
            if (isTest) {
                notificationDelay = jsonObject.getInt("TestDelayTime");
            } else {
                notificationDelay = jsonObject.getInt("DelayTime");
            }
            onPrint("AppActivity showNotification= finalTime" + "：" + notificationDelay);
            NotificationHelper.getInstance(this).setUpPeriodicNotificationWork(notificationDelay, isTest, "Exercise improves your brain thinking!", "Challenge your brainpower, sharpen your thinking, and make your brain young!");
        } catch (JSONException e) {
            onPrint("AppActivity showNotification= error：" + e);
            e.printStackTrace();
            notificationDelay = 24 * 60;
            NotificationHelper.getInstance(this).setUpPeriodicNotificationWork(notificationDelay, isTest, "Exercise improves your brain thinking!", "Challenge your brainpower, sharpen your thinking, and make your brain young!");
        }

    }

    /**
     * isPermanent chooses a repeating schedule over a one-shot one; both pass false as the test
     * flag whatever isTest holds.
     */
    public static void setUpNotificationTitle(String title, String des, int delaySeconds, boolean isPermanent) {
        onPrint("AppActivity showNotification= ：" + title + "<=>" + des + "<=>" + delaySeconds + "<=>" + isPermanent);

        if (isPermanent) {
            NotificationHelper.getInstance(AppActivity.app).setUpPeriodicNotificationWork(delaySeconds, false, title, des);
        } else {
            NotificationHelper.getInstance(AppActivity.app).setUpOnceNotificationWork(delaySeconds, false, title, des);
        }
    }

    /**
     * Cancels every notification this app has posted, including ones already shown; runs after
     * each remote-config completion.
     */
    public static void clearNotification() {
        onPrint("AppActivity clearNotification==");
        NotificationManager notificationManager = AppActivity.app.getSystemService(NotificationManager.class);
        notificationManager.cancelAll();
    }

    /**
     * Masks out the screen-size bits and compares them with LARGE, so both large and extra-large
     * layouts count as tablets.
     */
    public static boolean isTablet() {
        return (AppActivity.app.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Runs the given script on the GL thread; before setCocosReady the call is dropped, not
     * queued, so callers can't rely on delivery during start-up.
     */
    public static void evalString(final String value) {
        if (cocosReady) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onPrint("AppActivity evalString：" + value);
                    Cocos2dxJavascriptJavaBridge.evalString(value);
                }
            });
        }
    }

    /**
     * Returns the bare language code, except that Chinese locales in Taiwan or Hong Kong map to
     * tra; the country is lower-cased first. For example, zh_TW gives tra, zh_CN gives zh and
     * en_US gives en.
     */
    public static String getLanguage() {
        Locale locale = AppActivity.app.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (language.equals("zh")) {
            country = country.toLowerCase();
            if (country.equals("tw") || country.equals("hk")) {
                language = "tra";
            }
        }
        return language;
    }

    public static String getCountry() {
        return DeviceUtil.getLocalCountry();
    }

    /**
     * Looks up one of three cached config strings by exact name; any other name, including
     * UserConfig, returns an empty string, as does a config that has not been fetched yet.
     */
    public static String getAdConfigJson(String itemName) {
        onPrint("AppActivity getAdConfigJson：" + itemName);
        String result = "";
        if (itemName.equals("AdConfig")) {
            result = ad_config != null ? ad_config : "";
        }
        if (itemName.equals("AppConfig")) {
            result = app_cfg != null ? app_cfg : "";
        }
        if (itemName.equals("NotificationConfig")) {
            result = notification_cfg != null ? notification_cfg : "";
        }
        return result;
    }

    /**
     * Returns the installed versionName taken from this package's own PackageInfo.
     */
    public static String getAppVersion() {
        PackageManager manager = AppActivity.app.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(AppActivity.app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    public static String getAndroidId() {
        return DeviceUtil.getAndroidId(AppActivity.app);
    }

    /**
     * getChannelType returns 1, so this yields Google Play; the values 2 and 3 would select the
     * other store names.
     */
    public static String getChannel() {
        String result = "";
        int type = getChannelType();
        if (type == 2) {
            result = "HuaWei";
        } else if (type == 3) {
            result = "Amazon";
        } else {
            result = "Google Play";
        }
        return result;

    }

    /**
     * Prefixes the OS release string, so release 13 gives Android 13.
     */
    public static String getVersionName() {
        String version = Build.VERSION.RELEASE;
        String result = "Android " + version;
        return result;
    }

    public static String getBrand() {
        return DeviceUtil.getBrand();
    }

    public static String getModel() {
        return DeviceUtil.getModel();
    }

    /**
     * Applies and stores an orientation choice: 1 is landscape, 0 is portrait and anything else is
     * unspecified. The raw number is stored as setting_land, which onCreate reads on the next
     * launch; 2 is written as "2" and there follows the auto-rotate switch.
     */
    public static void firstSetOrientation(int type) {
        if (type == 1) {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else if (type == 0) {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            Log.d("屏幕类型", "type" + type + "]");
        } else {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


        }
        SharedPreferences prefer_setting = app.getSharedPreferences("App_Orientation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer_setting.edit();
        editor.putString("setting_land", Integer.toString(type)); // 记录用户横竖屏习惯
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this call does not block.
        editor.apply();//提交编辑器更改
    }

    /**
     * Same steps as firstSetOrientation, after which AdManager is asked to reload all ads.
     */
    public static void changeOrientation(int type) {
        if (type == 1) {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else if (type == 0) {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            Log.d("屏幕类型", "type" + type + "]");
        } else {
            app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


        }
        SharedPreferences prefer_setting = app.getSharedPreferences("App_Orientation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer_setting.edit();
        editor.putString("setting_land",Integer.toString(type)); // 记录用户横竖屏习惯
        editor.apply();//提交编辑器更改
        AdManager.getInstance().loadAllAd();

    }

    /**
     * Replaces audioFocus with whether music is currently playing on the device and returns that
     * value.
     */
    public static boolean isMusicActive() {
        audioFocus = audio.isMusicActive();
        return audioFocus;
    }

    /**
     * Reading index 2 of the two-element row {1, 4} throws ArrayIndexOutOfBoundsException, so the
     * print is never reached and the exception goes to the caller.
     */
    public static void CrashTest() {
        int[][] firstDim = {{1, 2, 3,}, {1, 4}};
        onPrint(String.valueOf(firstDim[1][2]));
    }


    /**
     * Posts to the UI thread and opens the store page through goToShop, which posts again; if the
     * first call throws, goToShop is tried once more.
     */
    public static void goToPraise(final boolean inGame) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppActivity.goToShop();
                } catch (Exception e) {
                    AppActivity.goToShop();
                }
            }
        });

    }

    /**
     * Tries to open this app's store page in order. First it tries the store app by package with a
     * market URI; if nothing resolves and APPLICATION_ID matches this game's id, it tries the web
     * store page, or a package-less market intent when nothing handles that. For any other id it
     * uses the package-less market intent directly, and each package-less fallback logs
     * android_market.
     */
    public static void goToShop() {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String appId = getMetaData(AppActivity.app, "APPLICATION_ID");
                    intent.setPackage("com.android.vending");
                    intent.setData(Uri.parse("market://details?id=" + appId));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intent.resolveActivity(AppActivity.app.getPackageManager()) != null) {
                        AppActivity.onPrint("前往商店");
                        safedkStartActivity(AppActivity.app, intent);
                    } else {
                        // If the meta-data key is absent, appId is null and this throws, landing
                        // in the outer catch that retries the market intent.
                        if (appId.equals("games.conifer.card.spider.solitaire.free")) {
                            AppActivity.onPrint("前往网页");
                            intent.setPackage(null);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                            if (AppActivity.app.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                safedkStartActivity(AppActivity.app, intent);
                            } else {
                                AppActivity.onPrint("前往失败1");
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                safedkStartActivity(AppActivity.app, intent);
                                AppActivity.analyticsLogEvent("android_market");
                            }

                            // Returning skips the generic fallback below, which would otherwise
                            // start a second activity.
                            return;
                        }
                        AppActivity.onPrint("前往失败2");
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        safedkStartActivity(AppActivity.app, intent);
                        AppActivity.analyticsLogEvent("android_market");
                    }
                } catch (Exception e) {
                    // Any failure above, such as no activity handling the intent, ends here with
                    // one retry of a plain market intent; if that also fails, the error is only
                    // printed.
                    AppActivity.onPrint("前往失败3");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                            getMetaData(AppActivity.app, "APPLICATION_ID")));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        safedkStartActivity(AppActivity.app, intent);
                        AppActivity.analyticsLogEvent("android_market");
                    } catch (Exception retryError) {
                        retryError.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        });

    }

    // Starts the activity through SafeDK's click detection; a null intent is ignored.
    private static void safedkStartActivity(AppActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/javascript/AppActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivity(intent);
    }

    /**
     * Reads a string manifest meta-data value; an absent key gives null, while a failure such as
     * missing meta-data gives an empty string.
     */
    private static String getMetaData(Context context, String key) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Posts the event to the UI thread, sends it to Firebase and then to Adjust if the name is
     * mapped. Null or empty names are printed but not sent. If app is still null, the exception
     * from the post is caught and printed and the event is lost.
     */
    public static void analyticsLogEvent(final String name) {
        onPrint("AppActivity analyticsEvent===:" + name);
        try {
            AppActivity.app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (name != null && name.length() > 0) {

                        Bundle bundle = new Bundle();
                        // Key and value are both the event name, so rc_fetch is sent with the
                        // parameter rc_fetch=rc_fetch.
                        bundle.putString(name, name);
                        if (mFirebaseAnalytics != null) {
                            mFirebaseAnalytics.logEvent(name, bundle);
                        }

                        logAdjustEvent(AppActivity.app, name);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the name up in AppActivity.app's map and tracks only mapped names, so
     * interstitial_show_3 is tracked and interstitial_show_6 is not.
     */
    public static void logAdjustEvent(Activity activity, String name) {
        String adjustCode = AppActivity.app.adjustEventCodeDict.get(name);
        if (adjustCode != null) {
            onPrint("Adjust_" + name);
            AdjustEvent adjustEvent = new AdjustEvent(adjustCode);
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Sets a Firebase user property on the UI thread; relies on mFirebaseAnalytics having been set
     * in onCreate.
     */
    public static void analyticsUserProperty(final String name, final String value) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFirebaseAnalytics.setUserProperty(name, value);
            }
        });
    }

    /**
     * matches() requires the whole string to fit: digits, an optional single dot with optional
     * digits after it, and an optional trailing d or D. So 12, 1.5, 3. and 2d pass, while -1, .5
     * and 1e3 fail.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]+[.]{0,1}[0-9]*[dD]{0,1}");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * On the UI thread, reads latest_version from remote config and the installed versionName and
     * prints both; failures, including remote config not yet initialised, are caught and printed.
     */
    public static void checkLatestVersion() {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager pm = AppActivity.app.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(AppActivity.app.getPackageName(), 0);
                    double latestVersion = mFirebaseRemoteConfig.getDouble("latest_version");
                    onPrint("AppActivity 版本" + latestVersion + "  " + pi.versionName);


                } catch (Exception e) {
                    onPrint("check latest version fail:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Hashes the ANDROID_ID with md5 and upper-cases the resulting 32 hex digits.
     */
    public static String getDeviceIdCmp() {
        String androidID = Settings.Secure.getString(AppActivity.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(androidID).toUpperCase();
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes in the platform default charset. Each byte
     * becomes two lowercase hex digits, padded when needed (0x0A gives a, then 0a), so the 16-byte
     * digest always yields 32 characters. If MD5 is unavailable the result is empty.
     */
    public static final String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    /**
     * Inserts version into the script call through Java's double-to-string conversion, so 1.2
     * gives window.updateTips(1.2); the call is dropped until setCocosReady has run.
     */
    public static void hasCall(final double version) {
        if (cocosReady) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.updateTips(" + version + ")");
                }
            });
        }
    }

    /**
     * Tells the script to re-check phone audio; onResume calls it after refreshing audioFocus.
     */
    public void setPhoneAudio() {
        if (cocosReady) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.setPhoneAudio()");
                }
            });
        }
    }

    /**
     * Builds the engine's GL view with 5-6-5 RGB, no alpha and a 16-bit depth buffer alongside the
     * 8-bit stencil, then registers it with SDKWrapper.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    /**
     * Forwards resume to SDKWrapper and AdManager, then refreshes audioFocus and notifies the
     * script through setPhoneAudio.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        AdManager.getInstance().onResume();
        audioFocus = audio.isMusicActive();
        setPhoneAudio();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        AdManager.getInstance().onPause();
    }

    /**
     * Mirrors onCreate: the SDK, ad and orientation teardown runs only when this instance is the
     * task root.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isTaskRoot())
            return;
        SDKWrapper.getInstance().onDestroy();
        AdManager.getInstance().onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        AdManager.getInstance().onStop();
    }

    private void initGameAnalytics() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * SDKWrapper is notified before super for start, save and restore, and after super for the
     * other lifecycle callbacks.
     */
    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    /**
     * The empty body with no super call swallows the back key, so pressing back never finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Every touch is reported to SafeDK's touch detection before normal dispatch, and the dispatch
     * result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DetectTouchUtils.activityOnTouch("org.coco2dx", event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Forwards the change to SDKWrapper and the framework, then tells the script the new
     * orientation: 1 for landscape, 0 for portrait or undefined.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("屏幕类型", "changeOrientation() called with: type = [" + newConfig.orientation + "]");
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        int isLand = 0;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = 1;
        } else {
            isLand = 0;
        }
        Log.i("当前方向===", "run: " + isLand);
        evalString("window.setOpenLand(" + isLand + ")");
    }


    /**
     * 华为刘海屏全屏显示的FLAG
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    /**
     * 判定是否为小米的刘海屏
     *
     * @param context 上下文
     * @return 是否为小米刘海屏
     */
    public static boolean xiaomiHasNotch(Context context) {
        // Reads the ro.miui.notch system property by reflection on the hidden SystemProperties
        // class; only the value 1 counts, and any reflection failure leaves the result false.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            @SuppressWarnings("unchecked")
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            ret = (Integer) get.invoke(SystemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置小米刘海参数
     *
     * @param window 应用页面window对象
     */
    public static void setXiaomiFullScreenWindowLayoutInDisplayCutout(Window window) {
        // Invokes the hidden Window.addExtraFlags by reflection; where it does not exist, the
        // failure is logged and the window is left as it was.
        try {
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(window, 0x00000300);
        } catch (Exception e) {
            Log.e("test", "addExtraFlags not found.");
        }
    }


    /**
     * 判定是否为华为的刘海屏
     *
     * @param context 上下文
     * @return 是否为华为刘海屏
     */
    public static boolean hwHasNotch(Context context) {
        // Calls the static hasNotchInScreen by reflection; a missing class or method, or any other
        // failure, is logged and reported as no notch.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            @SuppressWarnings("unchecked")
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        }
        return ret;
    }

    /**
     * 设置华为刘海参数
     *
     * @param window 应用页面window对象
     */
    public static void setHuaweiFullScreenWindowLayoutInDisplayCutout(Window window) {
        // Wraps the window's current layout params in LayoutParamsEx and adds FLAG_NOTCH_SUPPORT
        // through it; every reflection failure is caught and logged, so devices without that class
        // carry on normally.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (IllegalAccessException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InstantiationException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InvocationTargetException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }


    /**
     * Instance form of the static getMetaData: null for an absent key, and an empty string when
     * the meta-data can't be read.
     */
    public String getMetaData(String name) {
        try {
            Bundle bundle = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the meta-data value with its stored type, for example a Boolean for a boolean entry;
     * on failure it returns an empty String rather than null.
     */
    public Object getRawMetaData(String name) {
        try {
            Bundle bundle = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle.get(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when auto-rotate is on and the script's local storage has no setting_land or holds
     * "2". This reads Cocos2dxLocalStorage, a store separate from the App_Orientation preferences
     * written by firstSetOrientation and changeOrientation.
     */
    public boolean getIsSettingScape() {

        if (!isAutoRotateEnabled(app)) {
            return false;
        }
        String isSettingScape = Cocos2dxLocalStorage.getItem("setting_land");
        if (isSettingScape == null || isSettingScape.equals("2")) {
            return true;
        } else {
            return false;
        }
    }

    public static void showMediationDebugger() {
        Max.getInstance().showMediationDebugger();
    }

    /**
     * @return Google Play，1  华为，2  亚马逊，3
     */
    public static int getChannelType() {
        // Fixed at 1, so getChannel always reports the Google Play name.
        return 1;
    }

}
