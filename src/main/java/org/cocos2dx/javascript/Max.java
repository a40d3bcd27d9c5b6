/*
 * Wraps the AppLovin MAX mediation SDK for a Cocos2d-x JavaScript game as a lazily created
 * singleton. init reads ad unit ids from the activity's metadata, registers Amazon APS when an APS
 * app id is set, and starts SDK initialization; the initialization callback then loads banner,
 * interstitial and app-open ads. Each format keeps its own ad object, an in-flight flag that drops
 * duplicate loads, and a retry runnable on a main-looper handler whose delay grows after each
 * failure. Script code calls the show and hide methods and hears back through evalString calls
 * such as window.bannerLoadSuccess, window.closeLoading and window.rewardListener. Each paid
 * impression goes to Adjust when enabled and always to Firebase Analytics, which also batches
 * small amounts in SharedPreferences, while the activity's onPause, onResume and onDestroy hooks
 * pause refresh, restart retries and release the ads.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Max {

    private static final String TAG = "MAX_TAG";// for log
    private static final String utilsVersion = "v1.1.5";// for log
    /**
     * Used both as the SharedPreferences file name and as the key of the float inside that file,
     * which holds revenue not yet reported to Firebase.
     */
    private static final String SP_TAICHI_TROAS_CACHE = "TaichiTroasCache";

    /**
     * Created by the first getInstance call and reused after that, since the field is static.
     */
    private static Max instance;
    private AppActivity activity;
    /**
     * Created in initial; retry runnables for the interstitial, rewarded and app open formats are
     * posted to it, so delayed reloads run on the main thread.
     */
    private Handler mainHandler;

    /**
     * Unit ids are read in initAdInfo, and an empty id makes that format's load methods return
     * early. The banner id is read again at every banner load to match the orientation.
     */
    private String bannerUnitId = ""; // ad unit id
    private String interstitialUnitId = ""; // ad unit id
    private String rewardedAdUnitId = ""; // ad unit id
    private String openAdUnitId = ""; // ad unit id

    private String apsAppId = ""; // aps app id
    private String apsBannerUnitId = ""; // aps ad unit id
    private String apsLeaderUnitId = ""; // aps ad unit id
    private String apsInterstitialUnitId = ""; // aps ad unit id
    private String apsRewardedAdUnitId = ""; // aps ad unit id

    /**
     * Set only by the SDK initialization callback. Until then the load methods and showOpenAd
     * return early, and onPause, onResume and onDestroy do nothing.
     */
    private boolean isInitialized = false; // sdk init completed
    /**
     * True when an APS app id is configured. The first load of each format after a regenerate then
     * goes through an APS bid request before the MAX load.
     */
    private boolean isApsEnable = false;

    // banner
    private MaxAdView mAdView;
    private LinearLayout bannerLayout;
    /**
     * Applied to every new banner container, and updated by showBannerAd and hideBannerAd, so a
     * rebuilt banner keeps the state the script last asked for.
     */
    private int visibility = View.INVISIBLE;
    /**
     * Seconds as a string, clamped to 10..120 by setBannerRefreshInterval. While empty, no refresh
     * parameter is passed to new banner views.
     */
    private String bannerRefreshInterval = "";
    /**
     * Written at once by showBannerAd and hideBannerAd, before their UI-thread runnables run.
     * After the first APS banner load it decides whether show or hide is applied again.
     */
    private boolean isShowBanner = false;
    /**
     * True after stopBannerAutoRefresh; refreshBannerManually loads only while it is set, and a
     * new load or startBannerAutoRefresh clears it.
     */
    private boolean isStopBannerAutoRefresh = false;

    // interstitial
    private MaxInterstitialAd mInterstitial;
    /**
     * Pending delayed retry of loadInterstitialAd. It is kept so it can be cancelled on success,
     * on pause or when a new load starts, and onResume reads it as a marker that a retry was due.
     */
    private Runnable intAdRunnable;
    /**
     * Delay for the next retry after a failed interstitial load. It starts at 30000, grows by
     * 10000 per failure up to 90000, and goes back to 30000 on a successful load.
     */
    private int intAdInterval = 30000;// ms

    // rewarded ad
    private MaxRewardedAd mRewardedAd;
    private Runnable rewardedAdRunnable;
    private int rewardedAdInterval = 30000;// ms
    /**
     * Set by onUserRewarded and cleared at each show; onAdHidden reads it to send '1' or '2' to
     * the script.
     */
    private boolean getReward;
    /**
     * Script function name from the latest showRewardedAd call. It receives '0' when no ad is
     * ready or the ad fails to display.
     */
    private String mMethod;

    // app open ad
    private MaxAppOpenAd mOpenAd;
    private Runnable openAdRunnable;
    private int openAdInterval = 30000;// ms
    /**
     * Showing flags for each fullscreen format. showOpenAd refuses to show while any of them is
     * set, so an app open ad is not put over an interstitial, a rewarded ad or another app open
     * ad.
     */
    private boolean isOpenShowing = false;
    private boolean isIntShowing = false;
    private boolean isRewardShowing = false;
    /**
     * Static first-load flags, true at start. With APS enabled, a load that finds its flag set
     * takes the APS path, which clears it, and the regenerate methods set it again.
     */
    private static boolean isBannerFirstLoad = true;
    private static boolean isIntFirstLoad = true;
    private static boolean isRewardFirstLoad = true;
    /**
     * Clicks on the currently loaded ad of each format; reset to 0 by that format's onAdLoaded.
     */
    private int bannerClicked = 0;
    private int intAdClicked = 0;
    private int rewardedAdClicked = 0;
    private int openAdClicked = 0;

    /**
     * Caches the APS result for each format under "banner", "int" or "reward" as a map with
     * "result" ("success" or "fail") and "value" (the DTBAdResponse or AdError). Later APS-path
     * loads reuse the cached entry instead of bidding again, and entries are only added, never
     * removed.
     */
    private HashMap<String, HashMap> apsResultMap = new HashMap<String, HashMap>();

    private FirebaseAnalytics mFirebaseAnalytics;  // Firebase Analytics
    /**
     * Preferences file holding the unreported revenue total; the editor is created once in init
     * and reused by firebaseToTrackAdRevenue.
     */
    private SharedPreferences taichiPref;
    private SharedPreferences.Editor taichiSharedPreferencesEditor;
    private boolean trackAdRevenueEnable = false; // 是否开启adjust广告收益
    private boolean adaptiveBannerEnable = false; // 是否开启自适应banner
    /**
     * In-flight load flags: each is set when a load starts and cleared by that format's callbacks,
     * so a second load call while one is pending is dropped.
     */
    private boolean isBannerLoad = false;
    private boolean isInterstitialLoad = false;
    private boolean isOpenLoad = false;
    /**
     * Lifetime interstitial show count. It is read from the "Inter_Show" preferences file and
     * written back at each show.
     */
    private int interShowCount = 0;

    /**
     * Builds the singleton on first call. init must run before the other methods, because they use
     * the activity, the handler or the preferences that init sets up.
     */
    public static Max getInstance() {
        if (instance == null) {
            instance = new Max();
        }
        return instance;
    }

    /**
     * Stores the activity and the two feature switches, opens the revenue cache and the Firebase
     * Analytics instance, then reads the unit ids and starts SDK initialization.
     */
    public void init(AppActivity activity, boolean adaptiveBanner, boolean trackAdRevenue) {
        this.activity = activity;
        adaptiveBannerEnable = adaptiveBanner;
        trackAdRevenueEnable = trackAdRevenue;
        taichiPref = activity.getApplicationContext().getSharedPreferences(SP_TAICHI_TROAS_CACHE, Context.MODE_PRIVATE);
        taichiSharedPreferencesEditor  = taichiPref.edit();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.activity);
        Log.i(TAG, "utils version:" + utilsVersion);
        Log.i(TAG, "adaptiveBannerEnable:" + adaptiveBannerEnable);
        Log.i(TAG, "trackAdRevenueEnable:" + trackAdRevenueEnable);

        // initAdInfo must run before initial, because initial decides from apsAppId whether APS is
        // enabled.
        initAdInfo();
        initial();
    }

    /**
     * Reads every unit id from the activity's metadata under fixed keys. The banner starts with
     * the portrait id, and loadBannerAd swaps it by orientation. Test builds log the ids.
     */
    private void initAdInfo()
    {
        // Get ad unit id
        bannerUnitId = activity.getMetaData("MAX_BAN_PORTRAIT_ID");
        interstitialUnitId = activity.getMetaData("MAX_INT_ID");
        rewardedAdUnitId = activity.getMetaData("MAX_REWARD_ID");
        openAdUnitId = activity.getMetaData("MAX_OPEN_ID");

        apsAppId = activity.getMetaData("MAX_APS_APP_ID");
        apsBannerUnitId = activity.getMetaData("MAX_APS_BAN_ID");
        apsLeaderUnitId = activity.getMetaData("MAX_APS_LEADER_ID");
        apsInterstitialUnitId = activity.getMetaData("MAX_APS_INT_ID");
        apsRewardedAdUnitId = activity.getMetaData("MAX_APS_REWARD_ID");

        if (getIsTest()) {
            Log.i(TAG, "Ban ID = " + bannerUnitId);
            Log.i(TAG, "Int ID = " + interstitialUnitId);
            Log.i(TAG, "Reward ID = " + rewardedAdUnitId);
            Log.i(TAG, "Open ID = " + openAdUnitId);

            Log.i(TAG, "Aps App ID = " + apsAppId);
            Log.i(TAG, "Aps Ban ID = " + apsBannerUnitId);
            Log.i(TAG, "Aps Leader ID = " + apsLeaderUnitId);
            Log.i(TAG, "Int ID = " + apsInterstitialUnitId);
            Log.i(TAG, "Reward ID = " + apsRewardedAdUnitId);
        }
    }

    public void initial() {
        // APS is on only when the APS app id is non-empty.
        if (apsAppId.isEmpty() || apsAppId.equals("")) {
            isApsEnable = false;
        } else {
            isApsEnable = true;
        }

        Log.i(TAG, "start initial : isApsEnable = " + isApsEnable);
        // init ads sdk
        if (isApsEnable) {
            // APS is registered here, before MAX initialization is requested; the actual APS bid
            // requests happen later, on first loads.
            initialApsSdk();
        }

        // Verbose logging is on by default; maxLogEnable can change it later.
        AppLovinSdk.getInstance( activity ).getSettings().setVerboseLogging( true );

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder( "YOUR_APPLOVIN_SDK_KEY", activity )
                .setMediationProvider( "max" ).build();

        // Ads start muted; setAdMuted can change this.
        AppLovinSdk.getInstance( activity ).getSettings().setMuted( true );

        // Initialization is asynchronous. The listener marks this wrapper and AdManager as
        // initialized, logs an event and loads the banner, interstitial and app-open ads. Rewarded
        // ads are not loaded here.
        AppLovinSdk.getInstance(activity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, start loading ads
                Max.this.isInitialized = true;
                AdManager.getInstance();
                AdManager.isAdSdkInitial = true;
                Log.i(TAG, "max sdk initial completed");
                AppActivity.analyticsLogEvent("max_init_completed");
                loadAllAd();
            }
        });
        mainHandler = new Handler( Looper.getMainLooper() );
    }

    public void maxLogEnable(boolean value) {
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(value);
    }

    public void setAdMuted(boolean value) {
        AppLovinSdk.getInstance(activity).getSettings().setMuted(value);
    }

    public void showMediationDebugger() {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    /**
     * Rewarded ads are left out; they load through regenerateRewardAd or loadRewardedAd.
     */
    public void loadAllAd() {
        regenerateBannerAd();
        regenerateInterstitialAd();
        regenerateOpenAd();
    }

    /**
     * Throws away any existing banner and builds a new one. It is used at startup and by
     * startBannerAutoRefresh when the orientation changed. Resetting isBannerLoad lets the next
     * load go ahead even if an older load never called back. Resetting isBannerFirstLoad sends it
     * through the APS path again, which uses the cached APS result if one exists.
     */
    public void regenerateBannerAd() {
        if (!isInitialized) {
            Log.i(TAG, "The sdk is not initialized" );
            return;
        }
        if (stringIsEmpty(bannerUnitId)) {
            Log.i(TAG, "The open ID is null" );
            return;
        }
        isBannerLoad = false;
        isBannerFirstLoad = true;
        // The old view is detached and destroyed, and its container taken off the screen, before a
        // new one is built, so only one MaxAdView and one container are ever attached.
        if (mAdView != null) {
            Log.i(TAG, "bannerLayout remove mAdView" );
            bannerLayout.removeView(mAdView);
            mAdView.destroy();
            bannerLayout.setVisibility(View.INVISIBLE);
            ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
            mAdView = null;
        }
        loadBannerAd();
    }

    /**
     * Builds a MaxAdView for the current orientation, sizes its container and attaches it over the
     * activity's content. It then loads the view either directly or, on the first load with APS,
     * after the APS bid.
     */
    public void loadBannerAd() {
        if (!isInitialized) {
            Log.i(TAG, "The sdk is not initialized" );
            return;
        }
        if (stringIsEmpty(bannerUnitId)) {
            Log.i(TAG, "The banner ID is empty" );
            return;
        }
        if (isBannerLoad) {
            Log.i(TAG, "banner ad is loading" );
            return;
        }
        // Set before the view is built, so a repeated call is dropped until onAdLoaded or
        // onAdLoadFailed clears the flag.
        isBannerLoad = true;
        Log.i(TAG, "start to create banner ad" );

        // 横屏和竖屏加载相应banner广告
        isStopBannerAutoRefresh = false;
        boolean isLandscape = getIsLandscape();
        Log.i(TAG, "isLandscape = " + isLandscape);
        // The id is read again at each load so it matches the current orientation.
        // startBannerAutoRefresh compares against the same two metadata keys to detect a change.
        if (isLandscape) {
            bannerUnitId = activity.getMetaData("MAX_BAN_LANDSCAPE_ID");
        } else {
            bannerUnitId = activity.getMetaData("MAX_BAN_PORTRAIT_ID");
        }

        // Create the banner view
        mAdView = new MaxAdView(bannerUnitId, activity);
        // Only onAdLoaded, onAdClicked and onAdLoadFailed change state; the other callbacks only
        // log events.
        mAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.i(TAG, "max_banner_onAdExpanded" );
                AppActivity.analyticsLogEvent("max_ban_onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.i(TAG, "max_banner_onAdCollapsed" );
                AppActivity.analyticsLogEvent("max_ban_onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.i(TAG, "max_banner_onAdLoaded" );
                AppActivity.analyticsLogEvent("max_ban_onAdLoaded");
                AppActivity.analyticsLogEvent("max_ban_onAdLoaded_" + ad.getNetworkName());
                // banner ad is ready to be shown.
                if (getIsTest()) {
                    final AppLovinSdkUtils.Size size = ad.getSize(); // This is the current size of the ad
                    Log.i(TAG, "banner size = " + size.getWidth() + ", " + size.getHeight());
                }
                isBannerLoad = false;
                bannerClicked = 0;
                // The script is told about the load only once the Cocos side reports ready, and
                // the call runs on its GL thread.
                if (AppActivity.cocosReady) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("window.bannerLoadSuccess();");
                        }
                    });
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.i(TAG, "max_banner_onAdDisplayed" );
                AppActivity.analyticsLogEvent("max_ban_onAdDisplayed");
                AppActivity.analyticsLogEvent("max_ban_onAdDisplayed_" + ad.getNetworkName());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Log.i(TAG, "max_banner_onAdHidden" );
                AppActivity.analyticsLogEvent("max_ban_onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Log.i(TAG, "onAdClicked" );
                AppActivity.analyticsLogEvent("max_ban_onAdClicked");
                bannerClicked++;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.i(TAG, "max_banner_onAdLoadFailed:" + error.getMessage());
                // Clearing the flag allows the next loadBannerAd. Unlike the interstitial and
                // app-open formats, no delayed retry is scheduled for a failed banner load.
                isBannerLoad = false;
                AppActivity.analyticsLogEvent("max_ban_onAdLoadFailed");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.i(TAG, "max_banner_onAdDisplayFailed:" + error.getMessage());
                AppActivity.analyticsLogEvent("max_ban_onAdDisplayFailed");
                AppActivity.analyticsLogEvent("max_ban_onAdDisplayFailed_" + ad.getNetworkName());
            }
        });

        // Each paid banner impression goes to both trackers. adjustToTrackAdRevenue returns early
        // unless it was enabled at init.
        mAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                Log.i(TAG, "Banner Revenue" );
                adjustToTrackAdRevenue(ad);
                firebaseToTrackAdRevenue(ad);
            }
        });

        // 后台刷新banner
        mAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        // A configured refresh interval is passed to each new view; setBannerRefreshInterval also
        // updates the current one.
        if (!stringIsEmpty(bannerRefreshInterval)) {
            mAdView.setExtraParameter("ad_refresh_seconds", bannerRefreshInterval);
        }

        // 确定banner宽高
        int adWidth;
        int adHeight;
        // Adaptive sizing is used only in portrait and only when it was enabled at init. The width
        // is the screen width in dp, and the height is the SDK's adaptive height for that width.
        // Otherwise the size is a fixed 728x90 dp on tablets and 320x50 dp on phones.
        if (adaptiveBannerEnable && !isLandscape) {
            Log.i(TAG, "use adaptive banner");
            mAdView.setExtraParameter("adaptive_banner", "true");
            adWidth = AdManager.getInstance().getScreenDpWidth();
            // The adaptive width is passed in dp, not pixels.
            mAdView.setLocalExtraParameter( "adaptive_banner_width", adWidth);//@dp
            AppLovinSdkUtils.Size adaptiveSize = mAdView.getAdFormat().getAdaptiveSize(adWidth, activity);
            adHeight = adaptiveSize.getHeight();
        } else {
            Log.i(TAG, "use normal size banner");
            if (AppLovinSdkUtils.isTablet(activity)) {
                adWidth = 728;
                adHeight = 90;
            } else {
                adWidth = 320;
                adHeight = 50;
            }
            Log.i(TAG, "banner sizer:" + AdManager.getInstance().getScreenDpWidth());
            Log.i(TAG, "banner width:" + adWidth);
            Log.i(TAG, "banner height:" + adHeight);
            mAdView.setExtraParameter("adaptive_banner", "false");
        }

        Log.i(TAG, "adWidth=" + adWidth + "-" + "adHeight=" + adHeight);
        // 设置banner相关属性
        bannerLayout = new LinearLayout(activity);
        // A new container is built for every load, shown or hidden as the script last asked. The
        // ad view inside it takes the full width and the ad height converted to pixels.
        bannerLayout.setOrientation(LinearLayout.VERTICAL);
        bannerLayout.setVisibility(visibility);
        // The ad view's own height in pixels; for example, 50 dp on a density-3 screen is 150 px.
        int convertHeight = AppLovinSdkUtils.dpToPx(activity, adHeight);
        mAdView.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT, convertHeight));
        bannerLayout.addView(mAdView);

        if (getIsTest()) {
            // In test builds the yellow container background shows where the banner's bounds are.
            bannerLayout.setBackgroundColor(Color.YELLOW);
        }

        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom-centre placement stays until setBannerPosition or one of the keep methods changes
        // the gravity.
        bannerParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        float scale = activity.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding with +0.5 and adding one extra pixel. At density 2.75 a
        // 50 dp height gives (int)(137.5+0.5+1) = 139 px, and a 320 dp width gives
        // (int)(880+0.5+1) = 881 px.
        adHeight = (int) ((adHeight * scale + 0.5f) + 1);
        adWidth = (int) ((adWidth * scale + 0.5f) + 1);
        // The container gets these fixed pixel sizes, and the ad view inside fills its width.
        bannerParams.height = adHeight;
        bannerParams.width = adWidth;
        if (bannerLayout.getParent() == null) {
            // addContentView places the container on top of the activity's existing content.
            activity.addContentView(bannerLayout, bannerParams);
        } else {
            bannerLayout.setLayoutParams(bannerParams);
        }

        // With APS on, the first load goes through loadApsBanner, which loads the view after the
        // bid or from the cached bid. show or hide is then applied again, so visibility and auto
        // refresh follow what the script last asked for. Later loads call loadAd directly.
        if (isApsEnable && isBannerFirstLoad) {
            Log.i(TAG, "start to load aps banner" );
            loadApsBanner();

            if (isShowBanner) {
                showBannerAd();
            }else {
                hideBannerAd();
            }
        } else {
            Log.i(TAG, "start to load banner ad" );
            mAdView.loadAd();
        }
    }

    /**
     * Clamps to 10..120 seconds, so 5 becomes "10", 300 becomes "120" and 45 stays "45". The value
     * is stored for later views and also pushed to the current view.
     */
    public void setBannerRefreshInterval(int second) {
        if (second < 10) {
            bannerRefreshInterval = "10";
        } else if (second > 120) {
            bannerRefreshInterval = "120";
        } else {
            bannerRefreshInterval = Integer.toString(second);
        }
        Log.i(TAG, "set banner refresh seconds: " + bannerRefreshInterval);

        if (mAdView != null) {
            mAdView.setExtraParameter("ad_refresh_seconds", bannerRefreshInterval);
        }
    }

    /**
     * Places the container by its centre point, using bottom-left gravity with left margin x -
     * width/2 and bottom margin y - height/2. For example, centre (540, 100) with size 1080x150
     * gives margins 0 and 25. The values go straight into the layout params, so they are pixels.
     */
    public void setBannerPosition(final float x, final float y, final float width, final float height) {
        // Does nothing until a banner container exists.
        if (bannerLayout == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerLayout.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                float left = x - width / 2;
                float bottom = y - height / 2;
                layoutParams.leftMargin = (int) left;
                layoutParams.bottomMargin = (int) bottom;
                layoutParams.width = (int) width;
                layoutParams.height = (int) height;
                bannerLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Pins the container to the top, offset by the safe-area value at index 0 of
     * Cocos2dxHelper.getSafeArea(). It is full width and 70 dp tall, which is 193 px at density
     * 2.75.
     */
    public void bannerKeepTopCenter() {
        if (bannerLayout == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerLayout.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER;
                float topH = Cocos2dxHelper.getSafeArea()[0];
                layoutParams.topMargin = (int) topH;
                layoutParams.leftMargin = 0;
                float scale = activity.getResources().getDisplayMetrics().density;
                float height = 70f;
                height = (int) (height * scale + 0.5f);
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) height;
                bannerLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Pins the container to the bottom, offset by the safe-area value at index 2, full width and
     * 70 dp tall, using the same rounding as bannerKeepTopCenter.
     */
    public void bannerKeepBottomCenter() {
        if (bannerLayout == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerLayout.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                float bottomH = Cocos2dxHelper.getSafeArea()[2];
                layoutParams.bottomMargin = (int) bottomH;
                layoutParams.leftMargin = 0;
                float scale = activity.getResources().getDisplayMetrics().density;
                float height = 70f;
                height = (int) (height * scale + 0.5f);
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) height;
                bannerLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * isShowBanner is set at once, while the visibility change and the refresh restart run on the
     * UI thread. startBannerAutoRefresh may rebuild the whole banner if the orientation changed
     * since the banner loaded.
     */
    public void showBannerAd() {
        Log.i(TAG, "show banner" );
        isShowBanner = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                visibility = View.VISIBLE;
                if (bannerLayout != null) {
                    bannerLayout.setVisibility(visibility);
                }
                startBannerAutoRefresh();
            }
        });
    }

    /**
     * Hides the container and stops auto refresh, so the hidden view stops refreshing until the
     * next show.
     */
    public void hideBannerAd() {
        Log.i(TAG, "hide banner" );
        isShowBanner = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                visibility = View.INVISIBLE;
                if (bannerLayout != null) {
                    bannerLayout.setVisibility(visibility);
                }
                stopBannerAutoRefresh();
            }
        });
    }

    /**
     * Does nothing before a banner view exists.
     */
    public void stopBannerAutoRefresh() {
        if (mAdView != null) {
            Log.i(TAG, "stopBannerAutoRefresh");
            mAdView.stopAutoRefresh();
            isStopBannerAutoRefresh = true;
        }
    }

    /**
     * Resumes refresh only if the loaded view's unit id equals the id for the current orientation;
     * otherwise regenerateBannerAd rebuilds the banner. For example, a view loaded with the
     * portrait id and resumed in landscape is destroyed and replaced. onResume also calls this
     * method.
     */
    public void startBannerAutoRefresh() {
        if (mAdView != null) {
            Log.i(TAG, "startBannerAutoRefresh");
            String hasLoadBannerId = mAdView.getAdUnitId();
            String expectedBannerId;
            if(getIsLandscape()){
                expectedBannerId = activity.getMetaData("MAX_BAN_LANDSCAPE_ID");
            } else {
                expectedBannerId = activity.getMetaData("MAX_BAN_PORTRAIT_ID");
            }
            Log.i(TAG, "startBannerAutoRefresh====" + expectedBannerId + "======" + hasLoadBannerId);
            if (expectedBannerId.equals(hasLoadBannerId)) {
                mAdView.startAutoRefresh();
                isStopBannerAutoRefresh = false;
            } else {
                regenerateBannerAd();
            }
        }
    }

    /**
     * Forces one load while auto refresh is stopped; while refresh is running the call does
     * nothing.
     */
    public void refreshBannerManually() {
        if (mAdView != null && isStopBannerAutoRefresh) {
            Log.i(TAG, "refreshBannerManually");
            mAdView.loadAd();
        }
    }

    /**
     * Destroys the current interstitial so loadInterstitialAd builds a new object and listeners.
     * Resetting isIntFirstLoad sends that load through the APS path, using the cached result if
     * one exists.
     */
    public void regenerateInterstitialAd() {
        if (!isInitialized) {
            Log.i( TAG, "The sdk is not initialized" );
            return;
        }
        if (stringIsEmpty(interstitialUnitId)) {
            Log.i( TAG, "The int ID is null" );
            return;
        }
        isInterstitialLoad = false;
        isIntFirstLoad = true;
        if (mInterstitial != null) {
            Log.i(TAG, "regenerate a int ad");
            mInterstitial.destroy();
            mInterstitial = null;
        }
        loadInterstitialAd();
    }

    /**
     * Creates the interstitial and its listeners on first use, then loads it. isInterstitialLoad
     * allows only one pending load, and any scheduled retry is cancelled because this load takes
     * its place.
     */
    public void loadInterstitialAd() {
        if (!isInitialized) {
            Log.i( TAG, "The sdk is not initialized" );
            return;
        }
        if (stringIsEmpty(interstitialUnitId)) {
            Log.i( TAG, "The int ID is null" );
            return;
        }
        if (isInterstitialLoad) {
            return;
        }
        isInterstitialLoad = true;
        if (intAdRunnable != null) {
            mainHandler.removeCallbacks(intAdRunnable);
            intAdRunnable = null;
        }
        if (mInterstitial == null) {
            Log.i(TAG, "start to create int ad" );
            mInterstitial = new MaxInterstitialAd( interstitialUnitId, activity );
            mInterstitial.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    Log.i( TAG, "max_int_onAdLoaded" );
                    // A successful load resets the backoff to 30 s and drops any pending retry.
                    intAdInterval = 30000;
                    intAdClicked = 0;
                    if (intAdRunnable != null) {
                        mainHandler.removeCallbacks(intAdRunnable);
                        intAdRunnable = null;
                    }
                    isInterstitialLoad = false;
                    AppActivity.analyticsLogEvent("max_int_onAdLoaded");
                    AppActivity.analyticsLogEvent("max_int_onAdLoaded_" + ad.getNetworkName());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.i(TAG, "max_int_onAdDisplayed" );
                    // When the activity manages orientation itself, the screen is locked to the
                    // current sensor landscape or portrait mode while the ad shows. It goes back
                    // to unspecified when the ad closes or fails to display.
                    if (activity.getIsSettingScape()) {
                        if (getIsLandscape()) {
                            AppActivity.app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else {
                            AppActivity.app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        }
                    }
                    AppActivity.analyticsLogEvent("max_int_onAdDisplayed");
                    AppActivity.analyticsLogEvent("max_int_onAdDisplayed_" + ad.getNetworkName());
                    // AppActivity.interShowing mirrors the display state for the rest of the app;
                    // close and display failure set it back to false.
                    AppActivity.interShowing = true;
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.i( TAG, "max_int_onAdHidden" );
                    if (activity.getIsSettingScape()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                    // (Pre-)load the next ad
                    isInterstitialLoad = false;
                    // The flag is cleared just before, so this preload of the next interstitial is
                    // not blocked.
                    loadInterstitialAd();
                    AppActivity.analyticsLogEvent("max_int_onAdHidden");
                    AppActivity.interShowing = false;
                    isIntShowing = false;
                    //回调
                    if (AppActivity.cocosReady) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.closeLoading()");
                            }
                        });
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.i( TAG, "max_int_onAdClicked" );
                    AppActivity.analyticsLogEvent("max_int_onAdClicked");
                    intAdClicked++;
                }

                @Override
                public void onAdLoadFailed(String adUnitId, final MaxError error) {
                    Log.i( TAG, "max_int_onAdLoadFailed:" + error.getMessage() );
                    AppActivity.analyticsLogEvent("max_int_onAdLoadFailed");
                    isInterstitialLoad = false;
                    // Failed to load an ad
                    // Retry after a delay that grows by 10 seconds, up to 90 seconds
                    if (intAdRunnable != null) {
                        // An older pending retry is cancelled first, so only one retry is queued
                        // at a time.
                        mainHandler.removeCallbacks(intAdRunnable);
                    }
                    intAdRunnable = new Runnable() {
                        @Override
                        public void run() {
                            intAdRunnable = null;
                            loadInterstitialAd();
                        }
                    };
                    // Over repeated failures the delays are 30 s, 40 s, 50 s and so on up to 90 s,
                    // where they stay. The check comes before the addition, so 80 s becomes 90 s
                    // and 90 s is not raised.
                    mainHandler.postDelayed(intAdRunnable, intAdInterval);
                    if (intAdInterval < 90000) {
                        intAdInterval += 10000;
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.i( TAG, "max_int_onAdDisplayFailed:" + error.getMessage() );
                    // Display failure undoes the orientation lock and preloads the next ad, just
                    // as a normal close does.
                    if (activity.getIsSettingScape()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                    // (Pre-)load the next ad
                    isInterstitialLoad = false;
                    loadInterstitialAd();
                    AppActivity.analyticsLogEvent("max_int_onAdDisplayFailed");
                    AppActivity.analyticsLogEvent("max_int_onAdDisplayFailed_" + ad.getNetworkName());
                    AppActivity.interShowing = false;
                    isIntShowing = false;
                    //回调
                    if (AppActivity.cocosReady) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.closeLoading()");
                            }
                        });
                    }
                }
            });

            // Each paid interstitial impression goes to both trackers.
            mInterstitial.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    Log.i(TAG, "Int Revenue" );
                    adjustToTrackAdRevenue(ad);
                    firebaseToTrackAdRevenue(ad);
                }
            });
        }
                // Load the first ad
        if (isApsEnable && isIntFirstLoad) {
            Log.i(TAG, "start to load aps int" );
            // loadApsInt clears isIntFirstLoad, so retries and reloads after a close call loadAd
            // directly until the next regenerate.
            loadApsInt();
        } else {
            Log.i(TAG, "start to load int ad" );
            mInterstitial.loadAd();
        }


    }

    /**
     * True only when an interstitial object exists and the SDK reports it ready.
     */
    public boolean hasInterstitialAd() {
        return mInterstitial != null && mInterstitial.isReady();
    }

    /**
     * Shows only a ready ad; otherwise nothing happens and no callback reaches the script. Before
     * showing, it increments the persisted show counter and logs "interstitial_show_N", so the
     * third show since install logs interstitial_show_3.
     */
    public void showInterstitialAd() {
        Log.i(TAG, "show int");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitial != null && mInterstitial.isReady()) {
                    // isIntShowing blocks app open ads until onAdHidden or onAdDisplayFailed
                    // clears it.
                    isIntShowing = true;

                    SharedPreferences sharedPreferences = activity.getSharedPreferences("Inter_Show",
                            Context.MODE_PRIVATE);
                    interShowCount = sharedPreferences.getInt("count", 0);
                    interShowCount ++;
                    String interShowString = "interstitial_show_" + interShowCount;
                    AppActivity.analyticsLogEvent(interShowString);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("count", interShowCount).apply();

                    mInterstitial.showAd(activity);
                }
            }
        });
    }

    /**
     * Has no initialization or id checks of its own; loadRewardedAd applies them after the old
     * object is destroyed.
     */
    public void regenerateRewardAd() {
        if (mRewardedAd != null) {
            Log.i(TAG, "regenerate a reward ad");
            mRewardedAd.destroy();
            mRewardedAd = null;
        }
        isRewardFirstLoad = true;
        loadRewardedAd();
    }

    /**
     * No in-flight flag guards this method, so each call that passes the checks starts a load. A
     * scheduled retry is cancelled first because this load takes its place.
     */
    public void loadRewardedAd() {
        if (!isInitialized) {
            Log.i(TAG, "The sdk is not initialized" );
            return;
        }
        if (stringIsEmpty(rewardedAdUnitId)) {
            Log.i( TAG, "The reward ID is null" );
            return;
        }
        if (rewardedAdRunnable != null) {
            mainHandler.removeCallbacks(rewardedAdRunnable);
            rewardedAdRunnable = null;
        }
        if (mRewardedAd == null) {
            Log.i(TAG, "start to create reward ad" );
            mRewardedAd = MaxRewardedAd.getInstance( rewardedAdUnitId, activity );
            mRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    Log.i( TAG, "max_rv_onUserRewarded" );
                    AppActivity.analyticsLogEvent("max_reward_onUserRewarded");
                    getReward = true;
                }

                @Override
                public void onAdLoaded(final MaxAd ad) {
                    Log.i( TAG, "max_rv_onAdLoaded" );
                    // A load resets the retry delay to 30 s.
                    rewardedAdInterval = 30000;
                    rewardedAdClicked = 0;
                    AppActivity.analyticsLogEvent("max_reward_onAdLoaded");
                    AppActivity.analyticsLogEvent("max_reward_onAdLoaded_" + ad.getNetworkName());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.i( TAG, "max_rv_onAdDisplayed" );
                    AppActivity.analyticsLogEvent("max_reward_onAdDisplayed");
                    AppActivity.analyticsLogEvent("max_reward_onAdDisplayed_" + ad.getNetworkName());
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.i( TAG, "max_rv_onAdHidden" );
                    // The next rewarded ad is requested as soon as one closes, before the script
                    // hears the result.
                    loadRewardedAd();
                    AppActivity.analyticsLogEvent("max_reward_onAdHidden");
                    isRewardShowing = false;
                    if (AppActivity.cocosReady) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // '1' means the reward was earned and '2' means the ad closed
                                // without it. '0' goes to methodName when no ad was ready or it
                                // failed to display.
                                if (getReward) {
                                    Cocos2dxJavascriptJavaBridge.evalString("window.rewardListener('1');");
                                } else {
                                    Cocos2dxJavascriptJavaBridge.evalString("window.rewardListener('2');");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.i( TAG, "max_rv_onAdClicked" );
                    AppActivity.analyticsLogEvent("max_reward_onAdClicked");
                    rewardedAdClicked++;
                }

                @Override
                public void onAdLoadFailed(String adUnitId, final MaxError error) {
                    Log.i( TAG, "max_rv_onAdLoadFailed:" + error.getMessage() );
                    AppActivity.analyticsLogEvent("max_reward_onAdLoadFailed");
                    // Each failure schedules a retry with a growing delay of 30 s, 40 s and so on,
                    // capped at 90 s.
                    rewardedAdRunnable = new Runnable() {
                        @Override
                        public void run() {
                            rewardedAdRunnable = null;
                            loadRewardedAd();
                        }
                    };
                    mainHandler.postDelayed(rewardedAdRunnable, rewardedAdInterval);
                    if (rewardedAdInterval < 90000) {
                        rewardedAdInterval += 10000;
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.i( TAG, "max_rv_onAdDisplayFailed:" + error.getMessage() );
                    AppActivity.analyticsLogEvent("max_reward_onAdDisplayFailed");
                    AppActivity.analyticsLogEvent("max_reward_onAdDisplayFailed_" + ad.getNetworkName());
                    // Display failure reloads and clears the showing flag. Here the '0' callback
                    // goes through AppActivity.evalString rather than through a GL-thread
                    // runnable.
                    loadRewardedAd();
                    isRewardShowing = false;
                    AppActivity.evalString(mMethod + "('0')");
                }
            });

            mRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    Log.i(TAG, "Reward Revenue" );
                    adjustToTrackAdRevenue(ad);
                    firebaseToTrackAdRevenue(ad);
                }
            });
        }
        // Load the first ad
        if (isApsEnable && isRewardFirstLoad) {
            Log.i(TAG, "start to load aps reward" );
            // loadApsReward clears isRewardFirstLoad, so later reloads call loadAd directly until
            // regenerateRewardAd sets it again.
            loadApsReward();
        } else {
            Log.i(TAG, "start to load reward ad" );
            mRewardedAd.loadAd();
        }

    }

    /**
     * True only when a rewarded object exists and the SDK reports it ready.
     */
    public boolean hasRewardAd() {
        return mRewardedAd != null && mRewardedAd.isReady();
    }

    /**
     * methodName is the script function that receives '0' when no ad is ready or it fails to
     * display. Completion always goes to window.rewardListener instead.
     */
    public void showRewardedAd(String methodName) {
        // Stored before the switch to the UI thread, so the failure paths later call this name.
        mMethod = methodName;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasRewardAd()) {
                    // Both events are logged on every show attempt that finds a ready ad.
                    AppActivity.analyticsLogEvent("reward_ready");
                    AppActivity.analyticsLogEvent("call_show_reward");
                    isRewardShowing = true;
                    // Each show starts without a reward
                    getReward = false;
                    mRewardedAd.showAd();
                }
                else
                {
                    AppActivity.analyticsLogEvent("reward_not_ready");
                    // Without a ready ad the script gets '0' at once, but only if the Cocos side
                    // reports ready; no load is started here.
                    if (AppActivity.cocosReady) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(mMethod + "('0')");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Destroys the current app open ad so loadOpenAd builds a new object and listeners; resetting
     * isOpenLoad keeps that load from being blocked.
     */
    public void regenerateOpenAd() {
        if (!isInitialized) {
            Log.i(TAG, "The sdk is not initialized" );
            return;
        }
        if (stringIsEmpty(openAdUnitId)) {
            Log.i( TAG, "The open ID is null" );
            return;
        }
        isOpenLoad = false;
        if (mOpenAd != null) {
            Log.i(TAG, "regenerate a open ad");
            mOpenAd.destroy();
            mOpenAd = null;
        }
        loadOpenAd();
    }

    /**
     * Follows the interstitial pattern: it creates the object and listeners once, uses isOpenLoad
     * as a guard, cancels any pending retry and loads. App open ads have no APS path.
     */
    public void loadOpenAd() {
        if (!isInitialized) {
            Log.i( TAG, "The sdk is not initialized" );
            return;
        }
        if (stringIsEmpty(openAdUnitId)) {
            Log.i( TAG, "The open ID is null" );
            return;
        }
        if (isOpenLoad) {
            return;
        }
        isOpenLoad = true;
        if (openAdRunnable != null) {
            mainHandler.removeCallbacks(openAdRunnable);
            openAdRunnable = null;
        }
        if (mOpenAd == null) {
            Log.i(TAG, "start to create open ad" );
            mOpenAd = new MaxAppOpenAd( openAdUnitId, activity );
            mOpenAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    Log.i( TAG, "max_open_onAdLoaded" );
                    openAdInterval = 30000;
                    openAdClicked = 0;
                    // Reset retry delay, since an ad has successfully loaded
                    if (openAdRunnable != null) {
                        mainHandler.removeCallbacks(openAdRunnable);
                        openAdRunnable = null;
                    }
                    isOpenLoad = false;
                    AppActivity.analyticsLogEvent("max_open_onAdLoaded");
                    AppActivity.analyticsLogEvent("max_open_onAdLoaded_" + ad.getNetworkName());
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.i(TAG, "max_open_onAdDisplayed===" + activity.getIsSettingScape() + "====" + getIsLandscape());
                    AppActivity.analyticsLogEvent("max_open_onAdDisplayed");
                    AppActivity.analyticsLogEvent("max_open_onAdDisplayed_" + ad.getNetworkName());
                    // Orientation is locked here whatever getIsSettingScape returns; onAdHidden
                    // releases it only when getIsSettingScape is true.
                    if (getIsLandscape()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.i( TAG, "max_open_onAdHidden" );
                    // Clearing both flags lets a later showOpenAd try again and lets the preload
                    // below go ahead.
                    isOpenShowing = false;
                    isOpenLoad = false;
                    loadOpenAd();
                    AppActivity.analyticsLogEvent("max_open_onAdHidden");
                    Log.i(TAG, "getIsSettingScape" + activity.getIsSettingScape());
                    if (activity.getIsSettingScape()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.i( TAG, "max_open_onAdClicked" );
                    AppActivity.analyticsLogEvent("max_open_onAdClicked");
                    openAdClicked++;
                }

                @Override
                public void onAdLoadFailed(String adUnitId, final MaxError error) {
                    Log.i( TAG, "max_open_onAdLoadFailed:" + error.getMessage() );
                    AppActivity.analyticsLogEvent("max_open_onAdLoadFailed");
                    isOpenLoad = false;
                    if (openAdRunnable != null) {
                        mainHandler.removeCallbacks(openAdRunnable);
                    }
                    openAdRunnable = new Runnable() {
                        @Override
                        public void run() {
                            openAdRunnable = null;
                            loadOpenAd();
                        }
                    };
                    // The backoff matches the interstitial: 30 s, then 10 s more per failure, up
                    // to 90 s.
                    mainHandler.postDelayed(openAdRunnable, openAdInterval);
                    if (openAdInterval < 90000) {
                        openAdInterval += 10000;
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.i( TAG, "max_open_onAdDisplayFailed" );
                    // Clearing both flags lets the reload below go ahead and lets a later
                    // showOpenAd try again.
                    isOpenShowing = false;
                    isOpenLoad = false;
                    loadOpenAd();
                    AppActivity.analyticsLogEvent("max_open_onAdDisplayFailed");
                    AppActivity.analyticsLogEvent("max_open_onAdDisplayFailed_" + ad.getNetworkName());
                }
            });
            mOpenAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    Log.i(TAG, "Open Revenue" );
                    adjustToTrackAdRevenue(ad);
                    firebaseToTrackAdRevenue(ad);
                }
            });
        }
        Log.i(TAG, "start to load open ad" );
        mOpenAd.loadAd();

    }

    /**
     * Returns silently unless the SDK is initialized, no interstitial or rewarded ad is showing,
     * no app open ad is already showing, and an app open ad is loaded and ready. isOpenShowing is
     * set before the switch to the UI thread, so a second call in between is rejected.
     */
    public void showOpenAd() {
        if (!isInitialized) {
            Log.i( TAG, "The sdk is not initialized" );
            return;
        }
        if (isIntShowing || isRewardShowing) {
            Log.i(TAG, "The int or reward ad is showing");
            return;
        }
        if (isOpenShowing) {
            Log.i( TAG, "The app open ad is already showing." );
            return;
        }
        if (mOpenAd == null) {
            Log.i( TAG, "The app open ad is null." );
            return;
        }
        // A pre-condition of app open ads is that they are ready to be shown right away.
        if ( !mOpenAd.isReady() ) {
            Log.i( TAG, "The app open ad is not ready yet." );
            return;
        }
        Log.i(TAG, "show open" );
        isOpenShowing = true;
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                mOpenAd.showAd();
            }
        } );
    }

    /**
     * Reports each paid impression to Adjust only when enabled at init. The revenue is sent in USD
     * with the network name, unit id and placement.
     */
    public void adjustToTrackAdRevenue(MaxAd ad) {
        if (!trackAdRevenueEnable) {
            return;
        }
        // Pass the ad revenue to adjust.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(ad.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(ad.getNetworkName());
        adRevenue.setAdRevenueUnit(ad.getAdUnitId());
        adRevenue.setAdRevenuePlacement(ad.getPlacement());
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * Registers the APS app id and declares support for MRAID 1.0 to 3.0 under a custom policy.
     * Test builds also turn on APS test mode and logging.
     */
    private void initialApsSdk() {
        AdRegistration.getInstance(apsAppId, activity);

        AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

        // Enable APS test mode and logging in test builds
        if (getIsTest()) {
            Log.i(TAG, "set aps ad test");
            AdRegistration.enableTesting(true);
            AdRegistration.enableLogging(true);
        }
    }

    /**
     * Clears the first-load flag at the start, so there is one APS attempt per regenerate. A
     * cached result is attached to the view as amazon_ad_response or amazon_ad_error, and the view
     * loads at once. Otherwise a bid is requested, and its callback caches the result, attaches it
     * and then loads the view.
     */
    private void loadApsBanner() {
        isBannerFirstLoad = false;
        HashMap bannerData = apsResultMap.get("banner");
        if (bannerData != null) {
            Log.i(TAG, "banner map:" + bannerData);
            Object rs = bannerData.get("value");
            if (bannerData.get("result") == "success") {
                mAdView.setLocalExtraParameter("amazon_ad_response", rs);
            } else {
                mAdView.setLocalExtraParameter("amazon_ad_error", rs);
            }
            mAdView.loadAd();
            return;
        }

        String apsUnitId;
        MaxAdFormat maxAdFormat;
        final HashMap bannerMap = new HashMap();
        AppLovinSdkUtils.Size size;
        // Tablets bid with the leader unit and format, phones with the banner unit and format, and
        // the bid size is taken from that MAX format.
        if (AppLovinSdkUtils.isTablet(activity))
        {
            apsUnitId = apsLeaderUnitId;
            maxAdFormat = MaxAdFormat.LEADER;
        }
        else
        {
            apsUnitId = apsBannerUnitId;
            maxAdFormat = MaxAdFormat.BANNER;
        }
        size = maxAdFormat.getSize();


        // Define a banner ad and load it.
        DTBAdSize dtbAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), apsUnitId);
        // The request names MAX as the mediating network.
        final DTBAdRequest dtbAdRequest = new DTBAdRequest(activity,  new DTBAdNetworkInfo(ApsAdNetwork.MAX));
        dtbAdRequest.setSizes(dtbAdSize);
        // The MAX view is loaded on both success and failure, so a failed bid does not hold back
        // the banner.
        dtbAdRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Log.i(TAG, "APS Banner onSuccess");
                bannerMap.put("result", "success");
                bannerMap.put("value", dtbAdResponse);
                apsResultMap.put("banner", bannerMap);
                mAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                mAdView.loadAd();
            }

            @Override
            public void onFailure(AdError adError) {
                Log.i(TAG, "APS Banner onFailure:" + adError.getMessage());
                bannerMap.put("result", "fail");
                bannerMap.put("value", adError);
                apsResultMap.put("banner", bannerMap);
                mAdView.setLocalExtraParameter("amazon_ad_error", adError);
                mAdView.loadAd();
            }
        });
    }

    /**
     * Same flow as loadApsBanner for the interstitial: it clears the first-load flag, reuses a
     * cached "int" result if present, and otherwise bids and caches before loading.
     */
    private void loadApsInt() {
        isIntFirstLoad = false;
        HashMap intData = apsResultMap.get("int");
        if (intData != null) {
            Log.i(TAG, "int map:" + intData);
            Object rs = intData.get("value");
            if (intData.get("result") == "success") {
                mInterstitial.setLocalExtraParameter("amazon_ad_response", rs);
            } else {
                mInterstitial.setLocalExtraParameter("amazon_ad_error", rs);
            }
            mInterstitial.loadAd();
            return;
        }

        final HashMap intMap = new HashMap();
        // Define a video interstitial ad and load it.
        DTBAdSize.DTBVideo video = new DTBAdSize.DTBVideo(320, 480, apsInterstitialUnitId);
        // Interstitial bids use a 320x480 video size with the APS interstitial unit.
        final DTBAdRequest dtbAdRequest = new DTBAdRequest(activity,  new DTBAdNetworkInfo(ApsAdNetwork.MAX));
        dtbAdRequest.setSizes(video);
        // Both outcomes attach the result to the interstitial and load it, so the MAX load always
        // follows the bid.
        dtbAdRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Log.i(TAG, "APS Int onSuccess");
                intMap.put("result", "success");
                intMap.put("value", dtbAdResponse);
                apsResultMap.put("int", intMap);
                mInterstitial.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                mInterstitial.loadAd();
            }

            @Override
            public void onFailure(AdError adError) {
                Log.i(TAG, "APS Int onFailure");
                intMap.put("result", "fail");
                intMap.put("value", adError);
                apsResultMap.put("int", intMap);
                mInterstitial.setLocalExtraParameter("amazon_ad_error", adError);
                mInterstitial.loadAd();
            }
        });
    }

    /**
     * Same flow for rewarded ads, cached under "reward", with a 320x480 video bid on the APS
     * rewarded unit.
     */
    private void loadApsReward() {
        isRewardFirstLoad = false;
        HashMap rewardData = apsResultMap.get("reward");
        if (rewardData != null) {
            Log.i(TAG, "banner reward:" + rewardData);
            Object rs = rewardData.get("value");
            if (rewardData.get("result") == "success") {
                mRewardedAd.setLocalExtraParameter("amazon_ad_response", rs);
            } else {
                mRewardedAd.setLocalExtraParameter("amazon_ad_error", rs);
            }
            mRewardedAd.loadAd();
            return;
        }

        final HashMap rewardMap = new HashMap();
        // Define a video rewarded ad and load it.
        DTBAdSize.DTBVideo video = new DTBAdSize.DTBVideo(320, 480, apsRewardedAdUnitId);
        final DTBAdRequest dtbAdRequest = new DTBAdRequest(activity,  new DTBAdNetworkInfo(ApsAdNetwork.MAX));
        dtbAdRequest.setSizes(video);
        // Both outcomes attach the result to the rewarded ad and load it.
        dtbAdRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Log.i(TAG, "APS Reward onSuccess");
                rewardMap.put("result", "success");
                rewardMap.put("value", dtbAdResponse);
                apsResultMap.put("reward", rewardMap);
                mRewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                mRewardedAd.loadAd();
            }

            @Override
            public void onFailure(AdError adError) {
                Log.i(TAG, "APS Reward onFailure");
                rewardMap.put("result", "fail");
                rewardMap.put("value", adError);
                apsResultMap.put("reward", rewardMap);
                mRewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                mRewardedAd.loadAd();
            }
        });
    }

    /**
     * Treats null and "" as empty; every unit id check goes through this method.
     */
    public boolean stringIsEmpty(String s){
        return s == null || s.isEmpty() || s.equals("");
    }


    public boolean getIsTest() {
        return AppActivity.getIsTest();
    }

    /**
     * Read again at each call, so the next load or refresh sees an orientation change.
     */
    public boolean getIsLandscape() {
        return AppActivity.getIsLandscape();
    }

    /**
     * Passes the event name straight to AppActivity.analyticsLogEvent.
     */
    public void analyticsEvent(String eventName) {
        AppActivity.analyticsLogEvent(eventName);
    }

    /**
     * Stops banner refresh and cancels pending retries. The runnable fields stay set, and onResume
     * uses them as markers that a retry was due.
     */
    public void onPause() {
        Log.i(TAG, "onPause");
        if (isInitialized) {
            stopBannerAutoRefresh();
            if (intAdRunnable != null) {
                mainHandler.removeCallbacks(intAdRunnable);
            }
            if (rewardedAdRunnable != null) {
                mainHandler.removeCallbacks(rewardedAdRunnable);
            }
            if (openAdRunnable != null) {
                mainHandler.removeCallbacks(openAdRunnable);
            }
        }
    }

    /**
     * Restarts banner refresh, or rebuilds the banner if the orientation changed. For each format
     * whose retry was cancelled at pause, it clears the marker and loads right away on the UI
     * thread instead of waiting out the delay.
     */
    public void onResume() {
        Log.i(TAG, "onResume");
        if (isInitialized) {
            startBannerAutoRefresh();
            if (intAdRunnable != null) {
                intAdRunnable = null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadInterstitialAd();
                    }
                });
            }
            if (rewardedAdRunnable != null) {
                rewardedAdRunnable = null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadRewardedAd();
                    }
                });
            }
            if (openAdRunnable != null) {
                openAdRunnable = null;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadOpenAd();
                    }
                });
            }
        }
    }

    /**
     * The ad objects are destroyed and dropped, so a later load builds new ones. The load flags are
     * reset so a later load is not blocked.
     */
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        if (isInitialized) {
            if (mAdView != null) {
                mAdView.destroy();
                mAdView = null;
            }
            if (mInterstitial != null) {
                mInterstitial.destroy();
                mInterstitial = null;
            }
            if (mRewardedAd != null) {
                mRewardedAd.destroy();
                mRewardedAd = null;
            }
            if (mOpenAd != null) {
                mOpenAd.destroy();
                mOpenAd = null;
            }
            isBannerLoad = false;
            isOpenLoad = false;
            isInterstitialLoad = false;
            isOpenShowing = false;
        }
    }

    /**
     * Logs each paid impression to Firebase twice, as ad_impression and as Ad_Impression_Revenue,
     * with the same parameters. It also batches revenue in preferences until the running total
     * reaches 0.01 USD; it then logs Total_Ads_Revenue_001 with that total and resets the cache to
     * 0.
     */
    public void firebaseToTrackAdRevenue(MaxAd ad) {
        Bundle params = new Bundle();
        double revenue = ad.getRevenue();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", ad.getNetworkName());
        params.putString("ad_format", ad.getFormat().getLabel());
        params.putString("ad_unit_name", ad.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        mFirebaseAnalytics.logEvent("ad_impression", params);
        mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", params);
        if (getIsTest()) {
            Log.i(TAG, "log firebase revenue event (ad_impression & Ad_Impression_Revenue): format = " + ad.getFormat() + ", revenue = " + revenue);
        }

        //记录 Total_Ads_Revenue
        float amount = taichiPref.getFloat(SP_TAICHI_TROAS_CACHE, 0.0f);
        //累计收益
        amount = (float) (amount + revenue);
        // For example, a cached 0.004 plus an impression of 0.007 gives 0.011, which is logged and
        // the cache cleared. A cached 0.004 plus 0.003 gives 0.007, which is stored for next time.
        // The total is kept as a float, so it carries float rounding.
        if (amount >= 0.01) {
            Bundle temp = new Bundle();
            temp.putDouble("value", amount);
            temp.putString("currency", "USD");
            mFirebaseAnalytics.logEvent("Total_Ads_Revenue_001", temp);
            if (getIsTest()) {
                Log.i(TAG, "log firebase revenue event (Total_Ads_Revenue_001): revenue = " + amount);
            }
            //清空缓存金额
            taichiSharedPreferencesEditor.putFloat(SP_TAICHI_TROAS_CACHE, 0f);
        } else {
            //缓存金额
            taichiSharedPreferencesEditor.putFloat(SP_TAICHI_TROAS_CACHE, amount);
        }
        // commit writes synchronously, so the cached total is on disk before the method returns.
        taichiSharedPreferencesEditor.commit();
    }
}
