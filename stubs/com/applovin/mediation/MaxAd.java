/*
 * Stand-in for the AppLovin MAX ad: what an impression reports.
 */
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public interface MaxAd {
    MaxAdFormat getFormat();

    AppLovinSdkUtils.Size getSize();

    String getAdUnitId();

    String getNetworkName();

    String getPlacement();

    double getRevenue();
}
