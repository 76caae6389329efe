package com.zalrovik.quotescreator.AdsConfig;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;


import resources.LayoutIds;
import resources.ViewIds;

/**
 * Singleton that loads and shows the full-screen ad and the native ad. Each kind walks its order in
 * AdsData ("admob", "applovin", "fb"): a network that fails hands over to the next one, until one fills
 * or the order ends. Ad errors are caught here, so the app's flow never sees them.
 */
public class ManageAds {

    private static ManageAds instance;

    /**
     * Runs when the ad step is over: at once when no ad is shown, else after the ad closes.
     */
    public interface OnAdsDismiss {
        void onAdsDismiss();
    }

    // One loaded full-screen ad, whichever network filled it.
    private interface FullScreenAd {
        void show(Activity activity);
    }

    /**
     * Null while no full-screen ad is loaded. Cleared when the ad starts showing, so it shows once.
     */
    private FullScreenAd loadedAd;
    // The caller waiting for the shown ad to close, and its screen, where the next ad loads from.
    private OnAdsDismiss pendingDismiss;
    private Activity showingActivity;
    /**
     * Counts displayAds calls; every adsPerClick-th one may show the ad.
     */
    int clickCount = 0;
    long lastShownTime = 0;

    // to create single ton instance class
    public static ManageAds getInstance() {
        if (instance == null) {
            instance = new ManageAds();
        }
        return instance;
    }

    /**
     * Loads a full-screen ad from the given network, then from the networks after it in
     * fullScreenAdsOrder. Skipped for premium users and while a loaded ad waits to be shown.
     */
    public void loadInitWaterFall(Activity activity, String network) {
        try {
            if (GetAdsConfig.getInstance().isPremium(activity) || loadedAd != null) return;
            loadInit(activity, GetAdsConfig.getInstance().adsData.fullScreenAdsOrder.indexOf(network));
        } catch (Exception e) {
            Log.e("interstitial-->>", e.toString());
        }
    }

    // An index of -1 (a network not in the order) starts at the top of the order. An SDK that throws
    // counts as a failed load.
    private void loadInit(Activity activity, int index) {
        int position = Math.max(index, 0);
        String network;
        AdsData adsData = GetAdsConfig.getInstance().adsData;
        try {
            network = adsData.fullScreenAdsOrder.get(position);
        } catch (Exception e) {
            // The order ended (or there is none): nothing filled.
            return;
        }
        Log.e("interstitial-->>", "load " + network);
        try {
            if ("admob".equals(network)) {
                loadAdmobInit(activity, adsData.admobInit, position);
            } else if ("applovin".equals(network)) {
                loadApplovinInit(activity, adsData.applovinInit, position);
            } else if ("fb".equals(network)) {
                loadFbInit(activity, adsData.fbInit, position);
            } else {
                loadInit(activity, position + 1);
            }
        } catch (Exception e) {
            onInitFailed(activity, network, position);
        }
    }

    private void onInitLoaded(String network, FullScreenAd ad) {
        Log.e("interstitial-->>", "loaded " + network);
        loadedAd = ad;
    }

    private void onInitFailed(Activity activity, String network, int position) {
        Log.e("interstitial-->>", "failed " + network);
        loadInit(activity, position + 1);
    }

    private void loadAdmobInit(Activity activity, String unitId, int position) {
        InterstitialAd.load(activity, unitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        onAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdClosed();
                    }
                });
                onInitLoaded("admob", ad::show);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                onInitFailed(activity, "admob", position);
            }
        });
    }

    private void loadApplovinInit(Activity activity, String unitId, int position) {
        MaxInterstitialAd ad = new MaxInterstitialAd(unitId, activity);
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                onInitLoaded("applovin", showActivity -> {
                    if (ad.isReady()) ad.showAd(showActivity);
                    else onAdClosed();
                });
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                onAdClosed();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                onInitFailed(activity, "applovin", position);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                onAdClosed();
            }
        });
        ad.loadAd();
    }

    private void loadFbInit(Activity activity, String placementId, int position) {
        com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, placementId);
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad fbAd) {
            }

            @Override
            public void onInterstitialDismissed(Ad fbAd) {
                onAdClosed();
            }

            @Override
            public void onError(Ad fbAd, com.facebook.ads.AdError adError) {
                onInitFailed(activity, "fb", position);
            }

            @Override
            public void onAdLoaded(Ad fbAd) {
                onInitLoaded("fb", showActivity -> {
                    if (!ad.show()) onAdClosed();
                });
            }

            @Override
            public void onAdClicked(Ad fbAd) {
            }

            @Override
            public void onLoggingImpression(Ad fbAd) {
            }
        });
        ad.loadAd();
    }

    /**
     * Counts the click; every adsPerClick-th click shows a loaded ad, and with isOnTimer not within
     * adsTime ms of the last one.
     */
    public void displayAds(Activity activity, OnAdsDismiss onAdsDismiss) {
        showAd(activity, onAdsDismiss, true);
    }

    /**
     * Back paths: leaving a screen is not a click, so it is not counted and a loaded ad shows
     * whenever the timer allows.
     */
    public void displayAdsOnLeave(Activity activity, OnAdsDismiss onAdsDismiss) {
        showAd(activity, onAdsDismiss, false);
    }

    private void showAd(Activity activity, OnAdsDismiss onAdsDismiss, boolean countClick) {
        FullScreenAd ad = null;
        try {
            AdsData adsData = GetAdsConfig.getInstance().adsData;
            if (!GetAdsConfig.getInstance().isPremium(activity) && adsData != null) {
                if (countClick) clickCount++;
                boolean clickDue = !countClick || adsData.adsPerClick <= 1 || clickCount % adsData.adsPerClick == 0;
                boolean timeDue = !adsData.isOnTimer || System.currentTimeMillis() - lastShownTime >= adsData.adsTime;
                if (clickDue && timeDue) ad = loadedAd;
            }
        } catch (Exception e) {
            Log.e("interstitial-->>", e.toString());
        }
        if (ad == null) {
            onAdsDismiss.onAdsDismiss();
            return;
        }
        loadedAd = null;
        pendingDismiss = onAdsDismiss;
        showingActivity = activity;
        lastShownTime = System.currentTimeMillis();
        try {
            ad.show(activity);
        } catch (Exception e) {
            onAdClosed();
        }
    }

    /**
     * The shown ad was dismissed or failed to show: the caller goes on and the next ad loads.
     */
    private void onAdClosed() {
        OnAdsDismiss onAdsDismiss = pendingDismiss;
        Activity activity = showingActivity;
        pendingDismiss = null;
        showingActivity = null;
        try {
            loadInitWaterFall(activity, GetAdsConfig.getInstance().adsData.fullScreenAdsOrder.get(0));
        } catch (Exception e) {
            Log.e("interstitial-->>", e.toString());
        }
        if (onAdsDismiss != null) onAdsDismiss.onAdsDismiss();
    }

    /**
     * Shows the shimmer while the given network loads, then the native ad in the container. A failed
     * network hands over to the next one of nativeAdsOrder; when none fills both views are hidden.
     */
    public void loadNativeWaterFall(Activity activity, LinearLayout container, ShimmerFrameLayout shimmer, String network) {
        int index = -1;
        try {
            shimmer.setVisibility(View.VISIBLE);
            shimmer.startShimmer();
            index = GetAdsConfig.getInstance().adsData.nativeAdsOrder.indexOf(network);
        } catch (Exception e) {
            Log.e("native-->>", e.toString());
        }
        loadNative(activity, container, shimmer, index);
    }

    // Walks nativeAdsOrder as loadInit walks fullScreenAdsOrder.
    private void loadNative(Activity activity, LinearLayout container, ShimmerFrameLayout shimmer, int index) {
        int position = Math.max(index, 0);
        String network;
        AdsData adsData = GetAdsConfig.getInstance().adsData;
        try {
            network = adsData.nativeAdsOrder.get(position);
        } catch (Exception e) {
            // The order ended (or there is none): nothing filled.
            hideNative(container, shimmer);
            return;
        }
        Log.e("native-->>", "load " + network);
        try {
            if ("admob".equals(network)) {
                loadAdmobNative(activity, container, shimmer, adsData.admobNative, position);
            } else if ("applovin".equals(network)) {
                loadApplovinNative(activity, container, shimmer, adsData.applovinNative, position);
            } else if ("fb".equals(network)) {
                loadFbNative(activity, container, shimmer, adsData.fbNative, position);
            } else {
                loadNative(activity, container, shimmer, position + 1);
            }
        } catch (Exception e) {
            onNativeFailed(activity, container, shimmer, network, position);
        }
    }

    private void onNativeFailed(Activity activity, LinearLayout container, ShimmerFrameLayout shimmer, String network, int position) {
        Log.e("native-->>", "failed " + network);
        loadNative(activity, container, shimmer, position + 1);
    }

    private void showNative(LinearLayout container, ShimmerFrameLayout shimmer, View adView) {
        shimmer.stopShimmer();
        shimmer.setVisibility(View.GONE);
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    private void hideNative(LinearLayout container, ShimmerFrameLayout shimmer) {
        shimmer.stopShimmer();
        shimmer.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
    }

    private void loadAdmobNative(Activity activity, LinearLayout container, ShimmerFrameLayout shimmer, String unitId, int position) {
        new AdLoader.Builder(activity, unitId)
                .forNativeAd(nativeAd -> showNative(container, shimmer, admobNativeView(activity, container, nativeAd)))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        onNativeFailed(activity, container, shimmer, "admob", position);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    // Fills native_ad_view with the ad's texts and registers them with the ad.
    private View admobNativeView(Activity activity, LinearLayout container, NativeAd nativeAd) {
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(LayoutIds.native_ad_view, container, false);
        TextView headline = adView.findViewById(ViewIds.ad_headline);
        TextView body = adView.findViewById(ViewIds.ad_body);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setNativeAd(nativeAd);
        return adView;
    }

    private void loadApplovinNative(Activity activity, LinearLayout container, ShimmerFrameLayout shimmer, String unitId, int position) {
        MaxNativeAdLoader loader = new MaxNativeAdLoader(unitId, activity);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                showNative(container, shimmer, nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                onNativeFailed(activity, container, shimmer, "applovin", position);
            }
        });
        loader.loadAd();
    }

    private void loadFbNative(Activity activity, LinearLayout container, ShimmerFrameLayout shimmer, String placementId, int position) {
        com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(activity, placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                onNativeFailed(activity, container, shimmer, "fb", position);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                showNative(container, shimmer, com.facebook.ads.NativeAdView.render(activity, nativeAd));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
}
