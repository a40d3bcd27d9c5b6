/*
 * Covers the activity's static bridge to the game script and its device queries under Robolectric.
 * It checks orientation set, saved and read back, landscape state sent to the script, language and
 * app facts, store links, the script queue that waits for setCocosReady, touch forwarding and the
 * ROM checks in RomUtil. Each test resets the process and launches first, since many of these
 * static calls need a live activity.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.TestSupport.context;
import static org.cocos2dx.javascript.TestSupport.count;
import static org.cocos2dx.javascript.TestSupport.idle;
import static org.cocos2dx.javascript.TestSupport.launch;
import static org.cocos2dx.javascript.TestSupport.localStorage;
import static org.cocos2dx.javascript.TestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.Surface;

import org.cocos2dx.javascript.util.DeviceUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    /**
     * Shadow of the activity's display, so a test can set its rotation.
     */
    private static ShadowDisplay display() {
        return shadowOf(AppActivity.app.getWindowManager().getDefaultDisplay());
    }

    @Test
    public void orientationIsSetSavedAndReadBack() {
        AppActivity activity = launch().get();
        // A landscape request is 1, portrait is 0 and following the sensor is 2; setting_land
        // stores the last one as the string "2".
        AppActivity.firstSetOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(1, AppActivity.getAndroidLandscape());
        AppActivity.changeOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, AppActivity.getAndroidLandscape());
        AppActivity.changeOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals("2", context().getSharedPreferences("App_Orientation", Context.MODE_PRIVATE)
                .getString("setting_land", null));

        // With auto-rotate on, getAndroidLandscape follows the display: rotation 90 reads as 1 and
        // rotation 270 as 2.
        TestSupport.autoRotate(true);
        display().setRotation(Surface.ROTATION_90);
        assertEquals(1, AppActivity.getAndroidLandscape());
        display().setRotation(Surface.ROTATION_270);
        assertEquals(2, AppActivity.getAndroidLandscape());
    }

    @Test
    public void landscapeStateAndTurnsReachTheScript() {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        // getIsLandscape reads open_land from the script's local storage.
        assertFalse(AppActivity.getIsLandscape());
        localStorage("open_land", "1");
        assertTrue(AppActivity.getIsLandscape());
        // getIsSettingScape is false with auto-rotate off, true once it is on, and false again
        // when setting_land becomes "1".
        assertFalse(activity.getIsSettingScape());
        TestSupport.autoRotate(true);
        assertTrue(activity.getIsSettingScape());
        localStorage("setting_land", "1");
        assertFalse(activity.getIsSettingScape());

        // Once the script is ready, configuration changes are handled in place, and the same
        // activity object survives both turns.
        AppActivity.setCocosReady();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        idle();
        assertSame(activity, controller.get());

        // The two configuration changes and three listener calls together must yield exactly these
        // four scripts, in this order.
        ScreenOrientationListener listener = new ScreenOrientationListener(activity);
        display().setRotation(Surface.ROTATION_270);
        listener.onOrientationChanged(90);
        display().setRotation(Surface.ROTATION_90);
        listener.onOrientationChanged(270);
        localStorage("setting_land", "0");
        listener.onOrientationChanged(270);
        idle();
        assertEquals(Arrays.asList("window.setOpenLand(1)", "window.setOpenLand(0)",
                "window.setOpenLand(2)", "window.setOpenLand(1)"), scripts());
    }

    /**
     * Changes the activity's resource locale in place, so that getLanguage sees the new locale.
     */
    private static void locale(String language, String country) {
        Configuration config = AppActivity.app.getResources().getConfiguration();
        config.setLocale(new Locale(language, country));
        AppActivity.app.getResources().updateConfiguration(config, null);
    }

    @Test
    public void deviceInfoFollowsTheDeviceAndManifest() {
        launch();
        // zh_TW gives "tra", zh_CN gives "zh" and en_US gives "en".
        locale("zh", "TW");
        assertEquals("tra", AppActivity.getLanguage());
        locale("zh", "CN");
        assertEquals("zh", AppActivity.getLanguage());
        locale("en", "US");
        assertEquals("en", AppActivity.getLanguage());
        assertEquals("1.0.0", AppActivity.getAppVersion());
        assertEquals("0123456789abcdef", AppActivity.getAndroidId());
        assertEquals("Google Play", AppActivity.getChannel());
        assertFalse(AppActivity.isTablet());
        // "12", "3.", "1.5" and "2d" count as numbers; a leading dot, a minus sign, an empty
        // string and exponent form do not.
        for (String number : new String[] {"12", "3.", "1.5", "2d"}) {
            assertTrue(number, AppActivity.isNumeric(number));
        }
        for (String other : new String[] {".5", "-1", "", "1e5"}) {
            assertFalse(other, AppActivity.isNumeric(other));
        }
        // md5 returns the digest as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppActivity.md5("abc"));

        Context context = context();
        assertEquals("1.0.0", DeviceUtil.getVersionName(context));
        assertEquals(1, DeviceUtil.getVersionCode(context));
        assertEquals("GooglePlay", DeviceUtil.getChannel(context));
        assertTrue(DeviceUtil.getCpuCoreCount() >= 1);
        assertTrue(DeviceUtil.getTotalMemory() > 0);
        assertFalse(DeviceUtil.isVpnOn(context));
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(DeviceUtil.hasSimCard(context));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertTrue(DeviceUtil.hasSimCard(context));
        // The country comes from the network while no SIM country is set; once the SIM reports
        // "fr", it wins over "de".
        shadowOf(telephony).setNetworkCountryIso("de");
        assertEquals("de", DeviceUtil.getCountryIso(context));
        shadowOf(telephony).setSimCountryIso("fr");
        assertEquals("fr", DeviceUtil.getCountryIso(context));
    }

    @Test
    public void storeOpensTheStoreAppElseTheWebPageElseTheMarketLink() {
        AppActivity activity = launch().get();
        String appId = context().getPackageName();
        Uri market = Uri.parse("market://details?id=" + appId);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + appId);

        // No app answers even the market link: its last retry fails too, and the app stays up.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppActivity.goToShop();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).checkActivities(false);
        // Clearing the log makes the counts below see only the next goToShop.
        ShadowLog.clear();

        // With neither the store app nor a browser registered, the plain market link is started
        // without a package and logged as a SafeDK click and an android_market event.
        AppActivity.goToShop();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(market, started.getData());
        assertNull(started.getPackage());
        assertEquals(1, count("SafeDK", "click " + market));
        assertEquals(1, count("FirebaseAnalytics", "event android_market "));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With a browser handling the web page, goToPraise(true) opens that page.
        AppActivity.goToPraise(true);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, market).setPackage("com.android.vending"), store);
        // Once the store app resolves the market link, goToShop targets that app's package.
        AppActivity.goToShop();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(market, started.getData());
        assertEquals("com.android.vending", started.getPackage());
    }

    @Test
    public void scriptBridgeWaitsForTheScriptAndTouchesPassSafeDk() {
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        // A script sent before setCocosReady is dropped, not queued, and it never appears after
        // readiness either.
        AppActivity.evalString("window.early()");
        controller.pause().resume();
        idle();
        assertTrue(scripts().isEmpty());

        AppActivity.setCocosReady();
        AppActivity.evalString("window.late()");
        // After readiness, each resume also sends window.setPhoneAudio().
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("window.late()", "window.setPhoneAudio()"), scripts());

        assertFalse(AppActivity.isMusicActive());
        shadowOf(activity.getSystemService(AudioManager.class)).setIsMusicActive(true);
        assertTrue(AppActivity.isMusicActive());

        // Back does not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        final boolean[] touched = {false};
        activity.findViewById(android.R.id.content).setOnTouchListener((view, event) -> touched[0] = true);
        // The touch reaches the content view's listener and is logged by SafeDK as an ACTION_DOWN.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(touched[0]);
        assertEquals(1, count("SafeDK", "touch ACTION_DOWN in org.coco2dx"));
    }

    @Test
    public void crashTestThrowsAndRomIsToldByItsProperties() {
        launch();
        // CrashTest throws ArrayIndexOutOfBoundsException out to the caller.
        assertThrows(ArrayIndexOutOfBoundsException.class, AppActivity::CrashTest);
        assertFalse(RomUtil.isMiui());
        assertFalse(RomUtil.isEmui());
        // Each ROM check turns true only when its own property is set, so setting the MIUI name
        // leaves isEmui false.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V140");
        assertTrue(RomUtil.isMiui());
        assertFalse(RomUtil.isEmui());
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_14");
        assertTrue(RomUtil.isEmui());
    }
}
