// Stand-in for the Google Mobile Ads SDK's AdListener (not served here), as AdLoader reports a failed native load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
