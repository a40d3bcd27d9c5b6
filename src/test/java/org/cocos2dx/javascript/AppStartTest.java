/*
 * Checks what a plain launch shows and how the orientation saved in App_Orientation, together with
 * the system auto-rotate switch, sets the requested orientation at start. Each test starts from a
 * reset process.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import games.conifer.card.spider.solitaire.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    @Test
    public void launchShowsTheSplash() {
        AppActivity activity = TestSupport.launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ImageView splash = null;
        // Keeps the last ImageView among the content children, which must be visible and drawn
        // from splash_bg.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                splash = (ImageView) content.getChildAt(i);
            }
        }
        assertNotNull(splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(R.drawable.splash_bg, shadowOf(splash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savedSettingDecidesTheOrientationAtStart() {
        // Setting "1" gives user landscape, and "0" gives sensor portrait even with auto-rotate
        // on. Setting "2" follows auto-rotate: unspecified when it is on, sensor portrait when it
        // is off.
        Object[][] cases = {
                {"1", false, ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE},
                {"0", true, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT},
                {"2", true, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED},
                {"2", false, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT},
        };
        for (Object[] c : cases) {
            // commit writes synchronously, so the launch right after it reads the new value.
            TestSupport.context().getSharedPreferences("App_Orientation", Context.MODE_PRIVATE)
                    .edit().putString("setting_land", (String) c[0]).commit();
            TestSupport.autoRotate((Boolean) c[1]);
            assertEquals("setting " + c[0] + ", auto-rotate " + c[1],
                    c[2], TestSupport.launch().get().getRequestedOrientation());
        }
    }
}
