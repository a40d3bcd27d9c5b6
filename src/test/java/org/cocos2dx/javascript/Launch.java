package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The start: Robolectric plays the Android host, this launcher the host's part and the game
 * script's part. Run by the README's start command (mvn -B test -Dtest=Launch); the plain test
 * command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private static final List<String> TAGS = Arrays.asList("JS", "FirebaseAnalytics",
            "FirebaseRemoteConfig", "UMP", "Adjust", "AppLovin", "APS");

    @Test
    public void start() {
        // The host: a device with auto-rotate on; the config server's values.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap(
                "UserConfig", "{\"adaptiveBanner\":false,\"trackAdRevenue\":true}"));
        Robolectric.buildActivity(AppActivity.class).create().start().resume().visible();

        // The game's script, once loaded.
        AppActivity.setCocosReady();
        AppActivity.hideSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("---- script bridge, analytics and ad stand-ins ----");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (TAGS.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
