/*
 * Hands an Amazon bid result to MaxAdHelper.rewardedAd as a local extra parameter, then starts
 * loading that ad whether the bid succeeded or failed.
 */
package com.cocos.adsdk.core

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse

class RewardedAdCallback : DTBAdCallback {

    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
        MaxAdHelper.rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
        MaxAdHelper.rewardedAd.loadAd()
    }

    override fun onFailure(adError: AdError) {
        // The error is attached under its own key, and loading still goes ahead even though no bid
        // response is available.
        MaxAdHelper.rewardedAd.setLocalExtraParameter("amazon_ad_error", adError)
        MaxAdHelper.rewardedAd.loadAd()
    }
}
