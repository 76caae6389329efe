// Stand-in for the AppLovin SDK's MaxInterstitialAd (see com.applovin.sdk.AppLovinSdk): no ad server, so every
// load answers "no fill" (204) through the listener, posted on the main looper, and the ad is never ready.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(adUnitId, new MaxError() {
            public int getCode() {
                return 204;
            }

            public String getMessage() {
                return "No fill";
            }
        }));
    }

    public boolean isReady() {
        return false;
    }

    public void showAd(Activity activity) {
    }
}
