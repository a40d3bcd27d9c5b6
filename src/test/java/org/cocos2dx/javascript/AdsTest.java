/*
 * Drives the whole ad flow under Robolectric. Each test resets the process, launches the activity
 * with a UserConfig string, then calls Max directly. It checks how often tagged log lines from the
 * ad, bid, analytics and attribution SDKs appear, which scripts reach the game and the state of
 * the banner's views. Timed behaviour, such as retry delays and ad closes, is stepped with
 * idleSeconds.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.TestSupport.count;
import static org.cocos2dx.javascript.TestSupport.idle;
import static org.cocos2dx.javascript.TestSupport.idleSeconds;
import static org.cocos2dx.javascript.TestSupport.launchAndStart;
import static org.cocos2dx.javascript.TestSupport.logs;
import static org.cocos2dx.javascript.TestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.device.ads.DTBAdRequest;
import com.applovin.mediation.ads.AdNetwork;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String INT_ID = "YOUR_MAX_INTERSTITIAL_ID";

    /**
     * Each test starts from a fresh state, because AdManager, Max and isAdSdkInitial are static
     * and would otherwise carry over between tests.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    /** The banner container that holds the current MaxAdView. */
    private static LinearLayout bannerLayout() {
        ViewGroup content = AppActivity.app.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildAt(0) instanceof MaxAdView) {
                return (LinearLayout) child;
            }
        }
        throw new AssertionError("no banner");
    }

    @Test
    public void remoteUserConfigStartsTheAdsOnce() {
        // With both keys true, Max gets both flags and the adaptive_banner extra is set. Banner,
        // interstitial and app open load at start; rewarded does not.
        launchAndStart("{\"adaptiveBanner\":true,\"trackAdRevenue\":true}");
        assertTrue(AdManager.isAdSdkInitial);
        assertEquals(1, count("MAX_TAG", "adaptiveBannerEnable:true"));
        assertEquals(1, count("MAX_TAG", "trackAdRevenueEnable:true"));
        assertEquals(1, count("AppLovin", "extra adaptive_banner = true"));
        assertEquals(1, count("AppLovin", "BANNER load"));
        assertEquals(1, count("AppLovin", "INTER load"));
        assertEquals(1, count("AppLovin", "APPOPEN load"));
        assertEquals(0, count("AppLovin", "REWARDED load"));

        // A second config is ignored and Max is not started again, so its version line still
        // appears once.
        AdManager.getInstance().initWithConfig("{}");
        idle();
        assertEquals(1, count("MAX_TAG", "utils version"));
    }

    @Test
    public void userConfigWithoutTheKeysStartsBothFalse() throws Exception {
        // Text that is not JSON and JSON without the keys must both give false flags.
        for (String config : new String[] {"not json", "{}"}) {
            // The reset sits inside the loop, because AdManager starts only once per process.
            TestSupport.resetProcess();
            launchAndStart(config);
            assertEquals(config, 1, count("MAX_TAG", "adaptiveBannerEnable:false"));
            assertEquals(config, 1, count("MAX_TAG", "trackAdRevenueEnable:false"));
            assertEquals(1, count("AppLovin", "extra adaptive_banner = false"));
            // The banner's paid impression reaches Firebase, not Adjust.
            assertEquals(1, count("FirebaseAnalytics", "event ad_impression"));
            assertEquals(0, count("Adjust", "ad revenue"));
        }
    }

    @Test
    public void bannerLoadsThroughApsAndFollowsShowHideAndOrientation() {
        launchAndStart("{}");
        // The banner's APS bid for the 320x50 slot comes before its Max load, and the bid result
        // is set as a local extra on the log line just before that load.
        assertEquals(1, count("APS", "bid request [YOUR_APS_BANNER_SLOT_ID 320x50]"));
        assertEquals("YOUR_MAX_BANNER_PORTRAIT_ID local extra amazon_ad_response = DTBAdResponse([YOUR_APS_BANNER_SLOT_ID 320x50])",
                logs("AppLovin").get(logs("AppLovin").indexOf("BANNER load YOUR_MAX_BANNER_PORTRAIT_ID") - 1));
        assertTrue(scripts().contains("window.bannerLoadSuccess();"));

        Max max = Max.getInstance();
        max.showBannerAd();
        assertEquals(View.VISIBLE, bannerLayout().getVisibility());
        assertEquals(1, count("AppLovin", "auto refresh on"));
        // Hiding keeps the view in place, makes it INVISIBLE and turns auto refresh off.
        max.hideBannerAd();
        assertEquals(View.INVISIBLE, bannerLayout().getVisibility());
        assertEquals(2, count("AppLovin", "auto refresh off"));

        // The interval is clamped to 10..120 seconds: 5 becomes 10, 200 becomes 120, and 45 passes
        // unchanged.
        max.setBannerRefreshInterval(5);
        max.setBannerRefreshInterval(200);
        max.setBannerRefreshInterval(45);
        assertEquals(1, count("AppLovin", "ad_refresh_seconds = 10"));
        assertEquals(1, count("AppLovin", "ad_refresh_seconds = 120"));
        assertEquals(1, count("AppLovin", "ad_refresh_seconds = 45"));

        // The script turned to landscape: showing the banner rebuilds it on the landscape unit.
        TestSupport.localStorage("open_land", "1");
        // With open_land at "1", showing the banner reloads it on the landscape unit, and the new
        // banner is visible.
        max.showBannerAd();
        idle();
        assertEquals(1, count("AppLovin", "BANNER load YOUR_MAX_BANNER_LANDSCAPE_ID"));
        assertEquals(View.VISIBLE, bannerLayout().getVisibility());
    }

    @Test
    public void withoutApsTheBannerLoadsFromMaxAndStaysHiddenUntilShown() {
        Context context = TestSupport.context();
        // An empty MAX_APS_APP_ID in the manifest metadata turns APS off, so no bid is requested.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("MAX_APS_APP_ID", "");
        launchAndStart("{}");
        assertEquals(0, count("APS", "bid request"));
        assertEquals(1, count("AppLovin", "BANNER load"));
        // The loaded banner stays INVISIBLE until showBannerAd is called.
        assertEquals(View.INVISIBLE, bannerLayout().getVisibility());
    }

    @Test
    public void bannerIsPlacedWhereTheScriptAsks() {
        launchAndStart("{}");
        Max max = Max.getInstance();
        // x and y give the banner's centre, measured from the bottom left: left margin 540 − 320/2
        // = 380, bottom margin 100 − 50/2 = 75.
        max.setBannerPosition(540, 100, 320, 50);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerLayout().getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
        assertEquals(380, params.leftMargin);
        assertEquals(75, params.bottomMargin);
        assertEquals(320, params.width);
        assertEquals(50, params.height);

        // 70 dp converted to pixels and rounded to the nearest pixel, the height
        // bannerKeepTopCenter must set.
        int height = (int) (70 * AppActivity.app.getResources().getDisplayMetrics().density + 0.5f);
        // The keep-centre modes change the same LayoutParams object: full width, centred, with the
        // margin on their edge set to 0.
        max.bannerKeepTopCenter();
        assertEquals(Gravity.TOP | Gravity.CENTER, params.gravity);
        assertEquals(0, params.topMargin);
        assertEquals(0, params.leftMargin);
        assertEquals(height, params.height);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params.width);

        max.bannerKeepBottomCenter();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        assertEquals(0, params.bottomMargin);
    }

    @Test
    public void interstitialShowsCountsAcrossLaunchesAndReloads() {
        // Four earlier shows are stored, so the next show is the fifth counted across launches.
        TestSupport.context().getSharedPreferences("Inter_Show", Context.MODE_PRIVATE)
                .edit().putInt("count", 4).commit();
        launchAndStart("{}");
        Max max = Max.getInstance();
        assertTrue(max.hasInterstitialAd());

        max.showInterstitialAd();
        idle();
        // The fifth show logs interstitial_show_5 and sends an Adjust event; the sixth show below
        // sends no further Adjust event.
        assertEquals(1, count("FirebaseAnalytics", "event interstitial_show_5 "));
        assertEquals(1, count("Adjust", "send event ADJUST_EVENT_TOKEN_13"));
        // While the ad shows, interShowing is set and the game's loading cover stays. The close
        // after 5 seconds clears both and loads the next interstitial.
        assertTrue(AppActivity.interShowing);
        assertFalse(scripts().contains("window.closeLoading()"));

        idleSeconds(5);
        assertTrue(scripts().contains("window.closeLoading()"));
        assertFalse(AppActivity.interShowing);
        assertEquals(2, count("AppLovin", "INTER load"));
        assertTrue(max.hasInterstitialAd());

        max.showInterstitialAd();
        idle();
        assertEquals(1, count("FirebaseAnalytics", "event interstitial_show_6 "));
        assertEquals(1, count("Adjust", "send event"));
    }

    @Test
    public void failedInterstitialRetriesLaterEachTimeUpTo90sAndSuccessResets() {
        // Each failure waits 10 seconds longer than the one before, from 30 up to a cap of 90.
        // Eight queued failures use the whole ladder, and the ninth load succeeds.
        int[] delays = {30, 40, 50, 60, 70, 80, 90, 90};
        for (int i = 0; i < delays.length; i++) {
            AdNetwork.failNextLoad(INT_ID);
        }
        launchAndStart("{}");
        for (int i = 0; i < delays.length; i++) {
            // One second before each delay ends the load count must not have moved; at the delay
            // exactly one new load appears.
            idleSeconds(delays[i] - 1);
            assertEquals("retry " + i, i + 1, count("AppLovin", "INTER load"));
            idleSeconds(1);
            assertEquals("retry " + i, i + 2, count("AppLovin", "INTER load"));
        }
        assertTrue(Max.getInstance().hasInterstitialAd());

        AdNetwork.failNextLoad(INT_ID);
        // A success resets the ladder, so the next failure retries at 30 seconds again: the count
        // stays at load 10 after 29 seconds and reaches 11 after 30.
        Max.getInstance().regenerateInterstitialAd();
        idleSeconds(29);
        assertEquals(delays.length + 2, count("AppLovin", "INTER load"));
        idleSeconds(1);
        assertEquals(delays.length + 3, count("AppLovin", "INTER load"));
    }

    @Test
    public void rewardedAdTellsTheScriptHowItEnded() {
        ActivityController<AppActivity> controller = launchAndStart("{}");
        Max max = Max.getInstance();
        // With no rewarded ad loaded, the callback named by the script gets '0' at once.
        max.showRewardedAd("cb");
        idle();
        assertTrue(scripts().contains("cb('0')"));

        max.loadRewardedAd();
        idle();
        assertEquals(1, count("APS", "bid request [YOUR_APS_REWARDED_SLOT_ID 320x480]"));
        max.showRewardedAd("cb");
        // Watched to the end, the result '1' goes to window.rewardListener rather than to the
        // passed name. An early close gives '2', and a failed show goes back to the named callback
        // with '0'.
        idleSeconds(5);
        assertEquals("window.rewardListener('1');", scripts().get(scripts().size() - 1));

        AdNetwork.closeNextRewardedEarly();
        max.showRewardedAd("cb");
        idleSeconds(5);
        assertEquals("window.rewardListener('2');", scripts().get(scripts().size() - 1));

        AdNetwork.failNextShow();
        max.showRewardedAd("cb");
        idle();
        assertEquals("cb('0')", scripts().get(scripts().size() - 1));

        // The activity is closed and opened again while the process lives on.
        controller.pause().stop().destroy();
        TestSupport.launch();
        max.loadRewardedAd();
        idle();
        max.showRewardedAd("cb");
        idleSeconds(5);
        assertEquals("window.rewardListener('1');", scripts().get(scripts().size() - 1));
    }

    @Test
    public void appOpenAdShowsBackFromTheBackgroundButNotOverAnInterstitial() {
        ActivityController<AppActivity> controller = launchAndStart("{}");
        // A pause without onStop shows no app open ad; a return through stop shows it once.
        controller.pause().resume();
        assertEquals(0, count("AppLovin", "APPOPEN show"));
        controller.pause().stop().restart().resume();
        assertEquals(1, count("AppLovin", "APPOPEN show"));
        idleSeconds(5);

        // Coming back from the background while an interstitial is open, the app open ad is
        // skipped and Max logs why.
        Max.getInstance().showInterstitialAd();
        idle();
        controller.pause().stop().restart().resume();
        assertEquals(1, count("AppLovin", "APPOPEN show"));
        assertEquals(1, count("MAX_TAG", "The int or reward ad is showing"));
    }

    @Test
    public void paidImpressionsReachFirebaseAndAdjustAndTheRunningSum() {
        launchAndStart("{\"trackAdRevenue\":true}");
        // Each paid impression is 0.006 USD. It reaches Firebase as ad_impression and
        // Ad_Impression_Revenue and, with trackAdRevenue on, reaches Adjust as ad revenue.
        AdNetwork.setImpressionRevenue(0.006);
        Max max = Max.getInstance();
        max.showInterstitialAd();
        idle();
        assertEquals(1, count("FirebaseAnalytics", "event ad_impression {ad_format=INTER, ad_platform=appLovin, "
                + "ad_source=AppLovin, ad_unit_name=YOUR_MAX_INTERSTITIAL_ID, currency=USD, value=0.006}"));
        assertEquals(1, count("FirebaseAnalytics", "event Ad_Impression_Revenue {ad_format=INTER"));
        assertEquals(1, count("Adjust", "send ad revenue applovin_max_sdk 0.006 USD, network AppLovin, unit " + INT_ID));
        // A single 0.006 impression sends no running-total event.
        assertEquals(0, count("FirebaseAnalytics", "Total_Ads_Revenue_001"));

        idleSeconds(5);
        max.showInterstitialAd();
        idle();
        // The second impression brings the sum to 0.012, which sends Total_Ads_Revenue_001 and
        // sets the stored sum in TaichiTroasCache back to 0.
        assertEquals(1, count("FirebaseAnalytics", "event Total_Ads_Revenue_001 {currency=USD, value=0.012"));
        assertEquals(0f, TestSupport.context().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE)
                .getFloat("TaichiTroasCache", -1f), 0f);
    }

    @Test
    public void apsBidResultIsReplayedAndAFailedBidStillLoads() {
        // A failed APS bid is passed to Max as amazon_ad_error, and the banner still loads and
        // tells the script.
        DTBAdRequest.failNextLoad();
        launchAndStart("{}");
        assertEquals(1, count("AppLovin", "YOUR_MAX_BANNER_PORTRAIT_ID local extra amazon_ad_error = AdError("));
        assertTrue(scripts().contains("window.bannerLoadSuccess();"));

        Max max = Max.getInstance();
        // Regenerating reuses the earlier bid result: no new bid is requested, but each load sets
        // the extra again, giving two extras and two loads per format.
        max.regenerateBannerAd();
        max.regenerateInterstitialAd();
        idle();
        assertEquals(1, count("APS", "bid request [YOUR_APS_BANNER_SLOT_ID"));
        assertEquals(1, count("APS", "bid request [YOUR_APS_INTERSTITIAL_SLOT_ID"));
        assertEquals(2, count("AppLovin", "YOUR_MAX_BANNER_PORTRAIT_ID local extra amazon_ad_error"));
        assertEquals(2, count("AppLovin", INT_ID + " local extra amazon_ad_response"));
        assertEquals(2, count("AppLovin", "BANNER load"));
        assertEquals(2, count("AppLovin", "INTER load"));
    }

    @Test
    public void orientationChangeReloadsAllAdsAndTheDebuggerOpens() {
        launchAndStart("{}");
        // Switching orientation reloads banner, interstitial and app open once each.
        AppActivity.changeOrientation(1);
        idle();
        assertEquals(2, count("AppLovin", "BANNER load"));
        assertEquals(2, count("AppLovin", "INTER load"));
        assertEquals(2, count("AppLovin", "APPOPEN load"));

        AppActivity.showMediationDebugger();
        assertEquals(1, count("AppLovin", "mediation debugger shown"));
    }

    @Test
    public void resumeReplacesAPendingRetryByAnImmediateLoad() {
        // The first interstitial load fails, which schedules a retry 30 seconds later.
        AdNetwork.failNextLoad(INT_ID);
        ActivityController<AppActivity> controller = launchAndStart("{}");
        controller.pause();
        // While paused, the retry does not fire even after 60 seconds; resume then loads at once
        // instead of waiting.
        idleSeconds(60);
        assertEquals(1, count("AppLovin", "INTER load"));
        controller.resume();
        assertEquals(2, count("AppLovin", "INTER load"));
        idle();
        assertTrue(Max.getInstance().hasInterstitialAd());
    }
}
