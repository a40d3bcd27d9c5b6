/*
 * Stand-in for Amazon APS: an ad slot of a bid request.
 */
package com.amazon.device.ads;

/**
 * Stores size and slot id only for toString in the APS bid log.
 */
public class DTBAdSize {

    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int playerWidth, int playerHeight, String slotUUID) {
            super(playerWidth, playerHeight, slotUUID);
        }
    }

    @Override
    public String toString() {
        return slotUUID + " " + width + "x" + height;
    }
}
