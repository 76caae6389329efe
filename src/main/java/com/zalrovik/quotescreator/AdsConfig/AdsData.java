package com.zalrovik.quotescreator.AdsConfig;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * Holds the ads configuration, loaded from Firebase Remote Config or the offline fallback.
 * This class includes the ad unit IDs for Admob, Applovin and FB.
 * IDs generally take the format: "admobBanner" -> admob ads unit ID.
 */
@Keep
public class AdsData {

    /**
     * Ordered network names such as "admob", "applovin" and "fb". loadAds starts the full-screen
     * waterfall with the first entry.
     */
    public ArrayList<String> fullScreenAdsOrder;
    public ArrayList<String> bannerAdsOrder;
    public ArrayList<String> nativeAdsOrder;

    public String admobInit, admobBanner, admobAppOpen, admobNative;
    public boolean isAppOpenAdmob;

    public String applovinInit, applovinBanner, applovinNative;
    public String fbInit, fbBanner, fbNative;

    public int adsPerClick;
    /**
     * These are price strings in the offline JSON.
     */
    public String inApp12Month, inApp3Month, inApp1Month;
    public String isInit, isBanner, isAppKey;
    public String netLinkInit, netLinkBanner, netLinkAppOpen,netLinkNative;

    public int adsTime;
    public boolean isOnTimer;

}
