/*
 * Stand-in for the AppLovin MAX ad formats. BANNER is 320x50 and LEADER 728x90; full screen
 * formats have no fixed size.
 */
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", 728, 90);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0, 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", 0, 0);

    private final String label;
    private final int width;
    private final int height;

    private MaxAdFormat(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    public AppLovinSdkUtils.Size getSize() {
        return new AppLovinSdkUtils.Size(width, height);
    }

    /**
     * The height of an adaptive banner of the given width in dp: the format's height scaled by
     * the width, between the format's height and 90 dp.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        int scaled = Math.round((float) widthDp * height / width);
        return new AppLovinSdkUtils.Size(widthDp, Math.max(height, Math.min(90, scaled)));
    }

    @Override
    public String toString() {
        return label;
    }
}
