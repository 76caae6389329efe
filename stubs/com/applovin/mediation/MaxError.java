// Stand-in for the AppLovin SDK's MaxError (see com.applovin.sdk.AppLovinSdk).
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
