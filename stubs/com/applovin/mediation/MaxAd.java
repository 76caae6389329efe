// Stand-in for the AppLovin SDK's MaxAd (see com.applovin.sdk.AppLovinSdk): no ad is ever loaded.
package com.applovin.mediation;

public interface MaxAd {
}
