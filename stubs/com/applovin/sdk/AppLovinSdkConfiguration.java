/*
 * Stand-in for the AppLovin SDK configuration handed to onSdkInitialized.
 */
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
