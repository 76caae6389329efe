// Stand-in for the AppLovin SDK's MaxNativeAdLoader (see com.applovin.sdk.AppLovinSdk): no ad server, so every
// load answers "no fill" (204) through the listener, posted on the main looper.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdLoadFailed(adUnitId, new MaxError() {
            public int getCode() {
                return 204;
            }

            public String getMessage() {
                return "No fill";
            }
        }));
    }
}
