/*
 * Stand-in for Google's UMP request parameters: the debug settings, if any.
 */
package com.google.android.ump;

import java.util.Collections;
import java.util.List;

/**
 * Only the debug settings are kept, and the real builder's under-age-of-consent tag setter is
 * missing.
 */
public class ConsentRequestParameters {

    private final ConsentDebugSettings debugSettings;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        this.debugSettings = debugSettings;
    }

    List<String> testDeviceHashedIds() {
        return debugSettings == null ? Collections.<String>emptyList() : debugSettings.testDeviceHashedIds;
    }

    public static class Builder {
        private ConsentDebugSettings debugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(debugSettings);
        }
    }
}
