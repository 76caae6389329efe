// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (see AppLovinSdk): nobody reads it.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
