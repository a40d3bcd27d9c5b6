/*
 * Stand-in for the AppLovin MAX banner view: a FrameLayout that loads as AdNetwork says (a filled
 * load is a paid impression) and logs its extra parameters and auto refresh switch.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * This view never draws a creative and loads only when loadAd is called, where the MAX banner
 * renders ads and reloads them on its own refresh timer. Extra parameters and the auto refresh
 * switches are only logged and change nothing.
 */
public class MaxAdView extends FrameLayout implements AdNetwork.Loadable {

    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = AppLovinSdkUtils.isTablet(context) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        Log.i(AdNetwork.TAG, adUnitId + " extra " + key + " = " + value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        AdNetwork.logLocalExtra(adUnitId, key, value);
    }

    public MaxAdFormat getAdFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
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
        listener.onAdLoaded(ad);
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    public void startAutoRefresh() {
        Log.i(AdNetwork.TAG, adUnitId + " auto refresh on");
    }

    public void stopAutoRefresh() {
        Log.i(AdNetwork.TAG, adUnitId + " auto refresh off");
    }

    public void destroy() {
        destroyed = true;
    }
}
