/*
 * Stand-in for what the AppLovin MAX full screen ads (interstitial, rewarded, app open) share:
 * load answers as AdNetwork says; showAd plays displayed, revenue paid, then hidden.
 */
package com.applovin.mediation.ads;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Unlike a real MAX full screen ad, which is hidden when the user closes it, this one always hides
 * PLAY_MILLIS after showAd. setLocalExtraParameter only logs its key and value and keeps nothing.
 */
public abstract class FullscreenAd implements AdNetwork.Loadable {

    final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        AdNetwork.logLocalExtra(adUnitId, key, value);
    }

    public void loadAd() {
        AdNetwork.load(adUnitId, format, listener, this);
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onFilled(MaxAd ad) {
        ready = true;
        listener.onAdLoaded(ad);
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showAd() {
        final MaxAd ad = AdNetwork.ad(adUnitId, format);
        if (!isReady() || AdNetwork.takeShowFailure()) {
            AdNetwork.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdDisplayFailed(ad, AdNetwork.error("Ad not ready"));
                }
            }, 0);
            return;
        }
        ready = false;
        Log.i(AdNetwork.TAG, format.getLabel() + " show " + adUnitId + ", revenue " + ad.getRevenue());
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        }, 0);
        AdNetwork.post(new Runnable() {
            @Override
            public void run() {
                onPlayed(ad);
                Log.i(AdNetwork.TAG, format.getLabel() + " hidden " + adUnitId);
                listener.onAdHidden(ad);
            }
        }, AdNetwork.PLAY_MILLIS);
    }

    /** Called when the ad has played, just before it is hidden. */
    void onPlayed(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
    }
}
