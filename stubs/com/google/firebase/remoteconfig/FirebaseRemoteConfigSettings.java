/*
 * Stand-in for Firebase Remote Config settings: the fetch interval and timeout.
 */
package com.google.firebase.remoteconfig;

/**
 * Unset values stay 0 here, where Firebase uses a 12 hour minimum fetch interval and a 60 second
 * fetch timeout.
 */
public class FirebaseRemoteConfigSettings {

    private final long minimumFetchIntervalInSeconds;
    private final long fetchTimeoutInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
        fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
    }

    @Override
    public String toString() {
        return "minimum fetch interval " + minimumFetchIntervalInSeconds + " s, fetch timeout "
                + fetchTimeoutInSeconds + " s";
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds;
        private long fetchTimeoutInSeconds;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            fetchTimeoutInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
