/*
 * Stand-in for Amazon APS: the MRAID policy setting.
 */
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
