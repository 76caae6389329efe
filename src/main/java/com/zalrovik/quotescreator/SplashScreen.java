package com.zalrovik.quotescreator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.FormError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrovik.quotescreator.AdsConfig.AdsData;
import com.zalrovik.quotescreator.AdsConfig.GetAdsConfig;
import com.zalrovik.quotescreator.AdsConfig.GoogleMobileAdsConsentManager;
import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.AdsConfig.RemoteConfigInterface;
import com.zalrovik.quotescreator.premium.SubscriptionActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import resources.LayoutIds;

/**
 * Initial splash screen that loads ads configuration and determines app flow.
 * 
 * <p>This activity serves as the app's entry point and handles:</p>
 * <ul>
 *   <li>UMP consent gathering</li>
 *   <li>Firebase Remote Config loading for ad configuration</li>
 *   <li>Ad initialization and loading</li>
 *   <li>Subscription status checking</li>
 *   <li>Navigation to Home or Premium subscription screen</li>
 * </ul>
 * 
 * <p>Purpose for users: Ensures proper app initialization and shows
 * premium subscription upsell when appropriate.</p>
 * 
 * @see GetAdsConfig for configuration management
 * @see GoogleMobileAdsConsentManager for consent handling
 */
public class SplashScreen extends BaseActivity {

    /**
     * The wait before each ad check. The first check comes 3000 ms after loadAds. Failures retry
     * until the fifth result, so the splash lasts at least 5 × 3000 = 15000 ms before that
     * fallback continues.
     */
    private final int splashDelayMillis = 3000;

    public static GoogleMobileAdsConsentManager consentManager;

    public static boolean adsLoaded;

    int adLoadAttempts = 0;

    /**
     * Navigation must run once. The consent, ad, timer and error paths can all call
     * navigateToNextScreen.
     */
    boolean navigationDone = false;

    /**
     * Together with adsRequested, this keeps loadAds to one run. Both onCreate and the consent
     * callback call it.
     */
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    // Tracks whether ads have been requested
    private boolean adsRequested = false;

    final String remoteConfigKey = "quotesMakerAdsConfig";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_splash);
        

        // Premium users skip consent, ads and remote config entirely.
        if (GetAdsConfig.getInstance().isPremium(this)) {
            navigateToNextScreen();
            return;
        }

        // Seeds adsData before remote config arrives, so ad code never starts with it null.
        GetAdsConfig.getInstance().getOfflineConfig();

        consentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        consentManager.gatherConsent(this, this::onConsentResult);

        // Consent from an earlier run may already allow ads, so loading starts without waiting for
        // the form. The callback's second loadAds call is ignored.
        if (consentManager.canRequestAds()) {
            loadAds();
        }

        fetchRemoteConfig(new RemoteConfigInterface() {
            @Override
            public void getSuccessRemoteConfigData() {
                // Remote config 终了时
            }
        });
    }

    /**
     * A consent error or a refusal of ads moves on without loading any.
     */
    private void onConsentResult(FormError consentError) {
        if (consentError != null) {

            navigateToNextScreen();
            return;
        }

        if (consentManager.canRequestAds()) {
            loadAds();
        } else {
            navigateToNextScreen();
        }
    }

    private void loadAds() {

        if (adsRequested)
            return;

        adsRequested = true;
        if (adsInitStarted.getAndSet(true)) {
            return;
        }


        MobileAds.initialize(this);

        loadAppOpenAd();

        scheduleAdCheck();

        // fullScreenAdsOrder.get(0) below needs a non-null list. The offline config is reloaded if
        // the current data lacks one.
        if (GetAdsConfig.getInstance().adsData == null || GetAdsConfig.getInstance().adsData.fullScreenAdsOrder == null) {
            GetAdsConfig.getInstance().getOfflineConfig();
        }

        ManageAds.getInstance().loadInitWaterFall(SplashScreen.this, GetAdsConfig.getInstance().adsData.fullScreenAdsOrder.get(0));

    }

    private void showAppOpenAdIfLoaded() {
        try {
            ((App) getApplication()).showAppOpenAdIfLoaded(this, new App.AdCallback() {
                @Override
                public void onResult(boolean success) {
                    adsLoaded = success;
                    // Counts every result. Failures with a count of 1 to 4 retry, and the fifth
                    // result always continues.
                    adLoadAttempts++;

                    // Retry the app open ad up to 4 times
                    if (!success && adLoadAttempts <= 4) {
                        // Retry initializing Ads
                        loadAppOpenAd();
                        scheduleAdCheck();

                        return;
                    }

                    // App open ad flow ends, continue to the next screen
                    navigateToNextScreen();
                    
                }
            });
        } catch (Exception e){
            navigateToNextScreen();
        }
    }

    private void loadAppOpenAd() {
        ((App) getApplication()).loadAppOpenAd(this);
    }

    /**
     * Premium is checked again when the timer fires, because it may have changed during the wait.
     */
    void scheduleAdCheck() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The splash may have moved on (and finished) while this check waited.
                if (navigationDone)
                    return;
                if (GetAdsConfig.getInstance().isPremium(SplashScreen.this)) {
                    navigateToNextScreen();
                } else {
                    showAppOpenAdIfLoaded();
                }
            }
        }, splashDelayMillis);
    }

    /**
     * isNeedToShowSubscription increments the stored open count. Premium users never reach it, so
     * their launches are not counted.
     */
    private void navigateToNextScreen() {
        if (!navigationDone) {
            navigationDone = true;


            if (GetAdsConfig.getInstance().isPremium(this)) {
                Intent intent = new Intent(this, Home.class);
                startActivity(intent);


            } else if (GetAdsConfig.getInstance().isNeedToShowSubscription(this)) {
                SubscriptionActivity.launch(this,true);
            } else {


                startActivity(new Intent(this, Home.class));
            }

            finish();
        }
    }
    
    public void fetchRemoteConfig(final RemoteConfigInterface remoteConfigInterface) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0).build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task != null) {
                    if (task.isSuccessful()) {
                        // Fetch and activate succeeded
                        String res = remoteConfig.getString(remoteConfigKey);
                        final Gson gson = new GsonBuilder().create();
                        try {
                            // A parse exception or a null result falls back to the offline config
                            // below.
                            GetAdsConfig.getInstance().adsData = gson.fromJson(res, new TypeToken<AdsData>() {
                            }.getType());
                        } catch (Exception e) {
                            GetAdsConfig.getInstance().getOfflineConfig();
                        }

                        // Check if adsData is null and apply offline config if needed
                        if (GetAdsConfig.getInstance().adsData == null) {
                            GetAdsConfig.getInstance().getOfflineConfig();
                        }

                    } else {
                        // Fetch failed, apply offline config immediately
                        GetAdsConfig.getInstance().getOfflineConfig();
                    }
                } else {
                    // Task is null, apply offline config immediately
                    GetAdsConfig.getInstance().getOfflineConfig();
                }
                

                // Call the callback if it's not null
                if (remoteConfigInterface != null) {
                    // Runs after success and after failure, so callers cannot tell which config is
                    // loaded.
                    remoteConfigInterface.getSuccessRemoteConfigData();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // On failure the complete listener above also runs, so the offline config is applied
            // and the callback is invoked twice.
            @Override
            public void onFailure(Exception e) {
                // Apply offline config if fetch fails
                GetAdsConfig.getInstance().getOfflineConfig();
                
                if (remoteConfigInterface != null) {
                    remoteConfigInterface.getSuccessRemoteConfigData();
                }
            }
        });
    }
}
