// Stand-in for the AppLovin SDK's MaxNativeAdView (see com.applovin.sdk.AppLovinSdk): no native ad ever loads,
// so no view is made.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    private MaxNativeAdView(Context context) {
        super(context);
    }
}
