/*
 * Stand-in for Amazon APS: the answer to a bid request.
 */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse dtbAdResponse);

    void onFailure(AdError adError);
}
