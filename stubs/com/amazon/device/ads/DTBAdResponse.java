/*
 * Stand-in for Amazon APS: the bid of a successful request, for the sizes asked.
 */
package com.amazon.device.ads;

public class DTBAdResponse {

    private final String slots;

    DTBAdResponse(String slots) {
        this.slots = slots;
    }

    @Override
    public String toString() {
        return "DTBAdResponse(" + slots + ")";
    }
}
