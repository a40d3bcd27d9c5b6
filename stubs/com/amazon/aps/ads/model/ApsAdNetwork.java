/*
 * Stand-in for Amazon APS (an ad service, not served): the mediation network of a bid request.
 */
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX
}
