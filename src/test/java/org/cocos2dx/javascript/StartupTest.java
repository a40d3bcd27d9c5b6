/*
 * Tests the startup path of AppActivity: hiding the splash and fetching the remote config, sending
 * analytics events to Firebase and to Adjust, asking for consent, following the Adjust lifecycle,
 * and checking the latest version. Each test clears the static state, may seed remote config
 * values or mark a test build, launches through TestSupport, and then plays the script's calls
 * (setCocosReady, hideSplash, hasCall). After idling the main looper, it counts the log lines that
 * the app and the library stubs wrote.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.TestSupport.count;
import static org.cocos2dx.javascript.TestSupport.idle;
import static org.cocos2dx.javascript.TestSupport.launch;
import static org.cocos2dx.javascript.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        // Clears static fields and ShadowLog so that the log counts start from zero in each test.
        TestSupport.resetProcess();
    }

    @Test
    public void hideSplashFetchesTheRemoteConfigOnce() {
        // These values are given as remote config defaults and must be in place before the launch.
        Map<String, Object> remote = new HashMap<>();
        remote.put("AdConfig", "{\"ad\":1}");
        remote.put("NotificationConfig", "{\"DelayTime\":3600}");
        remote.put("AppConfig", "{\"app\":1}");
        remote.put("UserConfig", "{\"user\":1}");
        TestSupport.remoteConfig(remote);
        AppActivity activity = launch().get();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // A notification posted before the start lets the test check that the start removes it
        // (zero expected at the end).
        notifications.notify(7, new Notification.Builder(activity, "app_push_id").setSmallIcon(1).build());

        // The script must be marked ready before hideSplash, or the remoteConfigFetchCompleted
        // call to the script would not be expected. idle runs what the fetch posted on the main
        // looper.
        AppActivity.setCocosReady();
        AppActivity.hideSplash();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only ImageView children are checked: each of them must be gone once the splash is
        // hidden.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                assertEquals(View.GONE, content.getChildAt(i).getVisibility());
            }
        }
        assertEquals(1, count("JS", "window.remoteConfigFetchCompleted()"));
        assertEquals("{\"ad\":1}", AppActivity.getAdConfigJson("AdConfig"));
        assertEquals("{\"app\":1}", AppActivity.getAdConfigJson("AppConfig"));
        assertEquals("{\"DelayTime\":3600}", AppActivity.getAdConfigJson("NotificationConfig"));
        // UserConfig was seeded but is expected to come back empty through this getter, the same
        // as an unknown key.
        assertEquals("", AppActivity.getAdConfigJson("UserConfig"));
        assertEquals("", AppActivity.getAdConfigJson("Other"));
        assertEquals(1, count("MAX_TAG", "utils version"));
        assertEquals(0, shadowOf(notifications).size());

        // A second hideSplash fetches again (two "fetched and activated"), yet the rc_to_ad event
        // and the script callback are each still expected only once.
        AppActivity.hideSplash();
        idle();
        assertEquals(2, count("FirebaseRemoteConfig", "fetched and activated"));
        assertEquals(1, count("FirebaseAnalytics", "event rc_to_ad "));
        assertEquals(1, count("JS", "window.remoteConfigFetchCompleted()"));
    }

    @Test
    public void analyticsEventsReachFirebaseAndMappedOnesAdjust() {
        launch();
        // Of these calls, only first_game0_complete is expected to reach Adjust, as one tracked
        // event with its token. The empty and null names are expected to log nothing.
        AppActivity.analyticsLogEvent("first_game0_complete");
        AppActivity.analyticsLogEvent("level_start");
        AppActivity.analyticsLogEvent("");
        AppActivity.analyticsLogEvent(null);
        AppActivity.analyticsUserProperty("vip", "1");
        // Each Firebase event is expected to carry one parameter named and valued after the event
        // itself.
        assertEquals(Arrays.asList("event first_game0_complete {first_game0_complete=first_game0_complete}",
                "event level_start {level_start=level_start}", "user property vip = 1"), logs("FirebaseAnalytics"));
        assertEquals(1, count("Adjust", "send event"));
        assertEquals(1, count("Adjust", "send event ADJUST_EVENT_TOKEN_01"));
    }

    @Test
    public void consentIsAskedAtCreateWithTheTestDeviceInTestBuilds() {
        // In a normal build, the consent request carries an empty test device list.
        launch();
        assertEquals(Arrays.asList("consent info update, test devices []", "consent form not required, not shown"),
                logs("UMP"));

        // From here the package meta-data has IS_TEST true, so the second launch asks with the
        // device ID as a test device.
        TestSupport.testBuild();
        launch();
        assertEquals("4032AF8D61035123906E58E067140CC5", AppActivity.getDeviceIdCmp());
        assertEquals(1, count("UMP", "consent info update, test devices [4032AF8D61035123906E58E067140CC5]"));
        // Two, because the first launch's line is still in ShadowLog.
        assertEquals(2, count("UMP", "consent form not required"));
    }

    @Test
    public void adjustStartsAtCreateAndFollowsResumeAndPause() {
        // setup runs the activity up to resume, so "resumed" follows "started" before the pause.
        ActivityController<AppActivity> controller = launch();
        controller.pause();
        assertEquals(Arrays.asList("started: app token YOUR_ADJUST_APP_TOKEN, environment production",
                "resumed", "paused"), logs("Adjust"));

        TestSupport.testBuild();
        launch();
        // Only the second launch, a test build, is expected to start Adjust in the sandbox
        // environment.
        assertEquals(1, count("Adjust", "environment sandbox"));
    }

    @Test
    public void latestVersionIsLoggedAndUpdateTipsWaitForTheScript() {
        TestSupport.remoteConfig(new HashMap<String, Object>(Map.of("latest_version", "2.5")));
        launch();
        AppActivity.hideSplash();
        idle();
        // checkLatestVersion prints to standard output instead of logging, so the output is
        // captured. The finally block restores it even if the call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            AppActivity.checkLatestVersion();
        } finally {
            System.setOut(out);
        }
        // The expected line holds the remote latest_version and the installed version, with two
        // spaces between them.
        assertTrue(printed.toString(), printed.toString().contains("2.5  1.0.0"));

        // Before the script is ready, the update tip is expected to be dropped, not queued. After
        // setCocosReady, one call gives exactly one updateTips.
        AppActivity.hasCall(3.0);
        idle();
        assertEquals(0, count("JS", "updateTips"));
        AppActivity.setCocosReady();
        AppActivity.hasCall(3.0);
        idle();
        assertEquals(1, count("JS", "window.updateTips(3.0)"));
    }
}
