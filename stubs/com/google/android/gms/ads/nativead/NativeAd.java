// Stand-in for the Google Mobile Ads SDK's NativeAd (not served here): AdLoader never fills, so no instance is made.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
