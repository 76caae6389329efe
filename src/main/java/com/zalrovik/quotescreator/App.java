/*
 * Sets up Firebase and a per-process WebView data directory. Unless the user is premium, it also
 * starts AdMob and AppLovin and listens to activity and process lifecycle events. The activity
 * callbacks keep track of the foreground activity, and the process ON_START event shows an app
 * open ad over it. AppOpenAdManager holds at most one loaded ad, picks its unit id from
 * GetAdsConfig, and switches between two unit ids when a load fails. After an ad is dismissed or
 * fails to show, the manager clears it and starts loading the next one.
 */
package com.zalrovik.quotescreator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.zalrovik.quotescreator.AdsConfig.GetAdsConfig;

import resources.StringIds;

public class App extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Created in onCreate only after the premium check passes. The public load and show methods
     * hand their work to it.
     */
    private AppOpenAdManager appOpenAdManager;
    /**
     * Holds the activity most recently started or resumed, so onStart knows which activity to show
     * the ad over.
     */
    private Activity currentActivity;
    /**
     * Counts the load requests handed to AppOpenAd.load; it is only used in the request log line.
     */
    int requestCount = 0;
    /**
     * Chooses the unit id for the next load: true keeps the id from config or resources, false
     * uses netLinkAppOpen. A failed load flips it and a successful load sets it back to true.
     */
    public boolean useAdmobUnit = true;

    /**
     * Static, so other classes can read it without an App reference. It is true between a
     * successful load and the moment that ad is shown, dismissed or fails to show.
     */
    public static boolean appOpenAdShown = false;


    /**
     * Starts a load without showing anything. It does nothing while a load is pending or an ad is
     * already held.
     */
    public void loadAppOpenAd(Activity activity) {
        appOpenAdManager.loadAd(activity);
    }

    /**
     * Shows the held ad. If none is ready, it reports false to the callback and starts a load.
     */
    public void showAppOpenAd(Activity activity, final AdCallback adCallback) {
        appOpenAdManager.showAdOrReload(activity, adCallback);
    }

    /**
     * Like showAppOpenAd, but it never starts a load when no ad is ready.
     */
    public void showAppOpenAdIfLoaded(Activity activity, final AdCallback adCallback) {
        appOpenAdManager.showAd(activity, adCallback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one that is not current. onStart then skips
        // the ad until another activity starts or resumes.
        currentActivity = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);


        try {
            // From API 28, WebView data cannot be shared between processes. A secondary process,
            // whose name differs from the package name, gets its own directory suffix. This must
            // happen before the process uses any WebView, and any exception thrown here is
            // ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName =
                        getProcessName();
                String packageName = getPackageName();
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {

        }


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName =
                        getProcessName();
                String packageName = getPackageName();
                if (!packageName.equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {

        }

        // Premium users get no ad SDK setup, no lifecycle registration and no manager, so onStart
        // never runs for them.
        boolean isPremium = GetAdsConfig.getInstance().isPremium(this);
        if (isPremium) return;


        // for admob
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        } catch (Exception e) {

        }


        // Both registrations feed onStart: the activity callbacks keep currentActivity up to date,
        // and the process observer delivers ON_START when the app comes to the foreground.
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();

        //for applovin max
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // The mediation provider is set on the SDK instance just before initializeSdk is called.
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });

    }

    /**
     * Runs when the app returns to the foreground. It does nothing when no activity is tracked or
     * when the tracked activity is the SplashScreen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (currentActivity == null) return;
        if (currentActivity instanceof SplashScreen) return;

        showAppOpenAd(currentActivity, new AdCallback() {
            @Override
            public void onResult(boolean result) {

            }
        });
    }


    /**
     * isLoading stops a second request while one is pending. isShowingAd blocks a second show
     * while an ad is on screen.
     */
    private class AppOpenAdManager {

        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        private boolean isShowingAd = false;

        public AppOpenAdManager() {
        }

        private boolean isAdAvailable() {
            return appOpenAd != null;
        }

        /**
         * The unit id comes from the resource string plus an offline config fetch when no remote
         * adsData is present, and from adsData otherwise. If that throws, it falls back to the
         * offline config, and if that also fails nothing is loaded. Example: the first load uses
         * admobAppOpen; if it fails, the next call uses netLinkAppOpen, and if that fails too the
         * one after goes back to admobAppOpen.
         */
        private void loadAd(Context context) {
            String adUnitId = "";

            try {

                if (GetAdsConfig.getInstance().adsData == null) {
                    adUnitId = context.getResources().getString(StringIds.admob_app_open_id);
                    GetAdsConfig.getInstance().getOfflineConfig();
                } else {
                    adUnitId = GetAdsConfig.getInstance().adsData.admobAppOpen;
                }
            } catch (Exception exp) {

                try {
                    GetAdsConfig.getInstance().getOfflineConfig();
                    adUnitId = GetAdsConfig.getInstance().adsData.admobAppOpen;
                } catch (Exception e) {
                    return;
                }
            }


            try {
                if (!useAdmobUnit) {
                    adUnitId = GetAdsConfig.getInstance().adsData.netLinkAppOpen;
                }

                if (context == null) return;
                // Repeated triggers (ON_START, dismissal, show failure) never start a second
                // request while one is pending or an ad is held.
                if (isLoading || isAdAvailable()) return;
                // Set before the asynchronous load and cleared in both load callbacks.
                isLoading = true;


                try {
                    AdRequest request = new AdRequest.Builder().build();
                    AppOpenAd.load(
                            context, adUnitId, request,
                            new AppOpenAd.AppOpenAdLoadCallback() {
                                @Override
                                public void onAdLoaded(AppOpenAd ad) {
                                    appOpenAd = ad;
                                    isLoading = false;
                                    appOpenAdShown = true;
                                    Log.e("appOpen-->>", "onAdLoaded");
                                    // A success resets the choice, so the next load starts again
                                    // from the config or resource id.
                                    useAdmobUnit = true;


                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    isLoading = false;
                                    appOpenAdShown = false;
                                    try {
                                        // Toggles between the two unit ids, so each retry after a
                                        // failure uses the other one.
                                        if (useAdmobUnit) useAdmobUnit = false;
                                        else useAdmobUnit = true;

                                    } catch (Exception e) {

                                    }

                                    Log.e("appOpen-->>", "onAdFailedToLoad");
                                }
                            });

                    // Counted only when AppOpenAd.load returns without throwing.
                    requestCount++;


                } catch (Exception e) {
                }

                Log.e("appOpen-->>", "request-->>" + adUnitId + ">>counter " + requestCount);

            } catch (Exception e) {

            }


        }

        /**
         * Shows the ad if one isn't already showing.
         */
        private void showAdOrReload(final Activity activity, final AdCallback adCallback) {
            // If the app open ad is already showing, do not show the ad again.

            if (isShowingAd) {
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                // The caller gets false right away. The load runs asynchronously, so this call
                // cannot wait for the ad.
                adCallback.onResult(false);
                loadAd(activity);
                return;
            }

            // The callback is attached before show, so dismissal or failure clears the ad, resets
            // the flags and preloads the next one.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            appOpenAdShown = false;
                            // true is reported after both dismissal and failure to show, so it
                            // means the show attempt ended, not that the ad was seen.
                            adCallback.onResult(true);
                            loadAd(activity);


                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            appOpenAd = null;
                            isShowingAd = false;
                            appOpenAdShown = false;
                            adCallback.onResult(true);
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Cleared as soon as the ad is on screen, since the loaded ad has now
                            // been used.
                            appOpenAdShown = false;
                        }
                    });
            isShowingAd = true;

            // Premium status is read again at show time, and a premium user's ad is never shown.
            if (GetAdsConfig.getInstance().isPremium(activity)) {
            } else {
                appOpenAd.show(activity);
            }

        }

        /**
         * Unlike showAdOrReload, it starts no load when no ad is ready, and it logs each show.
         */
        public void showAd(Activity activity, final AdCallback adCallback) {
            // If the app open ad is already showing, do not show the ad again.
            if (isShowingAd) {
                return;
            }
            // If the app open ad is not available yet, invoke the callback.
            if (!isAdAvailable()) {
                adCallback.onResult(false);
                return;
            }

            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            appOpenAdShown = false;
                            adCallback.onResult(true);
                            loadAd(activity);


                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            appOpenAd = null;
                            isShowingAd = false;
                            appOpenAdShown = false;
                            adCallback.onResult(true);
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            appOpenAdShown = false;
                        }
                    });
            isShowingAd = true;
            Log.e("appOpen-->>", "show");

            if (GetAdsConfig.getInstance().isPremium(activity)) {
                return;
            }

            appOpenAd.show(activity);

        }
    }

    /**
     * Interface definition for a callback to be invoked when an app open ad is complete.
     */
    public interface AdCallback {
        /**
         * available is false when no ad was ready. It is true once a shown ad is dismissed or
         * fails to show.
         */
        void onResult(boolean available);
    }
}
