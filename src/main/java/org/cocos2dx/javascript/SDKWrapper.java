/*
 * Keeps one shared instance that starts Adjust in init and forwards the activity's resume and
 * pause to it. The remaining lifecycle hooks have empty bodies, so calling them has no effect.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The activity's hub for the third-party SDK that nothing else starts: Adjust. Lifecycle hooks
 * that no SDK here needs do nothing.
 */
public class SDKWrapper {

    private static SDKWrapper instance;

    private Cocos2dxGLSurfaceView glSurfaceView;
    private Context context;

    /**
     * Created on the first call; one instance serves the whole process.
     */
    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    /** Starts Adjust: sandbox in test builds, production otherwise. */
    public void init(Context context) {
        // The context is kept for later use; setGLSurfaceView overwrites it.
        this.context = context;
        String environment = AppActivity.getIsTest() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        Adjust.onCreate(new AdjustConfig(context, "YOUR_ADJUST_APP_TOKEN", environment));
    }

    /**
     * Stores the surface view and replaces the context saved by init.
     */
    public void setGLSurfaceView(Cocos2dxGLSurfaceView view, Context context) {
        this.glSurfaceView = view;
        this.context = context;
    }

    /**
     * Adjust measures sessions between onResume and onPause, so both calls must be forwarded.
     */
    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    public void onDestroy() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
