package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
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
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                splash = (ImageView) content.getChildAt(i);
            }
        }
        assertNotNull(splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(R.drawable.splash_bg, shadowOf(splash.getDrawable()).getCreatedFromResId());
    }
}
