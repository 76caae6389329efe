/*
 * Keeps one shared instance that holds the parsed ad settings and reads and writes a few user
 * flags in the SharedPreferences file named by AppConfig.prefsName. getOfflineConfig parses the
 * embedded release JSON with Gson into adsData. The remote-config fetch writes the same field, so
 * whichever assignment runs last is the one in effect. Each preference method reopens the file
 * from the Context it is given, so no setup call is needed. isNeedToShowSubscription chains
 * getUserOpenCount and setUserOpenCount to count launches and pick every third one, and
 * getExpireTime turns a millisecond timestamp into a short label.
 */
package com.zalrovik.quotescreator.AdsConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.collage.AppConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Singleton class for managing app configuration and remote data.
 * 
 * <p>This class holds:</p>
 * <ul>
 *   <li>Firebase Remote Config data (AdsData containing ad unit IDs)</li>
 *   <li>Offline config fallback when remote config fails</li>
 *   <li>SharedPreferences access for storing user settings</li>
 *   <li>Subscription/premium status checks</li>
 * </ul>
 * 
 * <p>Purpose for users: Provides centralized access to app configuration
 * like ad IDs, subscription status, and user preferences.</p>
 * 
 * @see AdsData for remote config structure
 */
public class GetAdsConfig {

    // used for store offline json form ads data
    public final String KEY_OFFLINE_JSON_DEBUG = "" +
            "{\n" +
            "  \"adsTime\": 30000, \n" +
            "    \"adsPerClick\": 3,\n" +
            "    \"isOnTimer\": true,\n" +
            "    \"isAppOpenAdmob\": false,\n" +
            "  \"bannerAdsOrder\": [\n" +
            "    \"admob\",\n" +
            "    \"applovin\",\n" +
            "    \"fb\"\n" +
            "  ],\n" +
            "  \"nativeAdsOrder\": [\n" +
            "    \"admob\",\n" +
            "    \"applovin\",\n" +
            "    \"fb\"\n" +
            "  ],\n" +
            "  \"fullScreenAdsOrder\": [\n" +
            "    \"admob\",\n" +
            "    \"applovin\",\n" +
            "    \"fb\"\n" +
            "  ],\n" +
            "\n" +
            "  \"admobBanner\" : \"ca-app-pub-3940256099942544/6300978111\",\n" +
            "  \"admobAppOpen\" : \"cca-app-pub-3940256099942544/9257395921\",\n" +
            "  \"admobInit\": \"ca-app-pub-3940256099942544/1033173712\",\n" +
            "  \"admobNative\": \"ca-app-pub-3940256099942544/2247696110\",\n" +
            "  \n" +
            "  \"applovinBanner\": \"YOUR_APPLOVIN_BANNER_ID\",\n" +
            "  \"applovinNative\": \"YOUR_APPLOVIN_NATIVE_ID\",\n" +
            "  \"applovinInit\": \"YOUR_APPLOVIN_INTERSTITIAL_ID\",\n" +
            "\n" +
            "  \"fbBanner\" : \"IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID\",\n" +
            "  \"fbNative\": \"IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID\",\n" +
            "  \"fbInit\": \"IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID\",\n" +
            "\n" +
            "  \"inApp1Month\": \"0.49$\",\n" +
            "  \"inApp3Month\": \"1.49$\",\n" +
            "  \"inApp12Month\": \"2.99$\"\n" +
            "  \n" +
            "}";

    /**
     * getOfflineConfig parses this JSON. Gson matches each key to the AdsData field of the same
     * name, so keys must be spelled exactly as those fields. Fields with no key here, such as
     * isInit or the netLink ones, stay null after parsing, and the three order arrays become
     * lists.
     */
    public final String KEY_OFFLINE_JSON_RELEASE = "{\n" +
            "  \"adsTime\": 30000,\n" +
            "  \"adsPerClick\": 3,\n" +
            "  \"isOnTimer\": true,\n" +
            "  \"isAppOpenAdmob\": false,\n" +
            "  \"bannerAdsOrder\": [\n" +
            "    \"admob\",\n" +
            "    \"applovin\",\n" +
            "    \"fb\"\n" +
            "  ],\n" +
            "  \"nativeAdsOrder\": [\n" +
            "    \"admob\",\n" +
            "    \"applovin\",\n" +
            "    \"fb\"\n" +
            "  ],\n" +
            "  \"fullScreenAdsOrder\": [\n" +
            "    \"admob\",\n" +
            "    \"applovin\",\n" +
            "    \"fb\"\n" +
            "  ],\n" +
            "  \"admobBanner\": \"ca-app-pub-0000000000000000/0000000001\",\n" +
            "  \"admobAppOpen\": \"ca-app-pub-0000000000000000/0000000002\",\n" +
            "  \"admobInit\": \"ca-app-pub-0000000000000000/0000000003\",\n" +
            "  \"admobNative\": \"ca-app-pub-0000000000000000/0000000004\",\n" +
            "  \"applovinBanner\": \"YOUR_APPLOVIN_BANNER_ID\",\n" +
            "  \"applovinNative\": \"YOUR_APPLOVIN_NATIVE_ID\",\n" +
            "  \"applovinInit\": \"YOUR_APPLOVIN_INTERSTITIAL_ID\",\n" +
            "  \"fbBanner\": \"YOUR_FB_BANNER_PLACEMENT_ID\",\n" +
            "  \"fbNative\": \"YOUR_FB_NATIVE_PLACEMENT_ID\",\n" +
            "  \"fbInit\": \"YOUR_FB_INTERSTITIAL_PLACEMENT_ID\",\n" +
            "  \"inApp1Month\": \"0.49$\",\n" +
            "  \"inApp3Month\": \"3.99$\",\n" +
            "  \"inApp12Month\": \"1.99$\"\n" +
            "}";


    /**
     * Reassigned on every preference call, so it holds only the last handle opened; no method
     * reads a value that an earlier call left here.
     */
    public SharedPreferences mPreference;
    /**
     * Null until getOfflineConfig or a remote parse assigns it.
     */
    public AdsData adsData;

    private static GetAdsConfig instance;

    // to create single ton instance class
    public static GetAdsConfig getInstance() {
        // Created on the first call and returned unchanged afterwards, so adsData set through one
        // call is seen by every later caller.
        if (instance == null) {
            instance = new GetAdsConfig();
        }
        return instance;
    }

    // date format string with simple date format
    public String getExpireTime(long date) {
        // Compares the gap from now in milliseconds, not calendar days: 86,400,000 is 24 hours and
        // 172,800,000 is 48 hours. A date 30 hours ahead gives a gap of 108,000,000, which is past
        // the first bound but within the second, so the result is Tomorrow. A positive date
        // already in the past has a negative gap and also yields Today.
        if (date > 0 && date - System.currentTimeMillis() <= 86400000) {
            return "Today";
        } else if (date > 0 && date - System.currentTimeMillis() <= 172800000) {
            return "Tomorrow";
        } else {
            // Reached for gaps over 48 hours and for any date of zero or less; the pattern gives a
            // two-digit day, short month name and four-digit year in the default locale and time
            // zone.
            DateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            return formatter.format(calendar.getTime());

        }

    }

    public void getOfflineConfig() {


        try {
            final Gson gson = new GsonBuilder().create();

            // Assigns through getInstance() to the shared instance; if parsing throws, the
            // exception is only logged and adsData keeps whatever it held before, possibly null.
            getInstance().adsData = gson.fromJson(KEY_OFFLINE_JSON_RELEASE, new TypeToken<AdsData>() {
            }.getType());


        } catch (Exception e) {
            Log.e("error-->>", e.toString());
        }
    }

    // take argument context , string keyname and string default value
    public String getPref(Context context, String keyName, String defaultValue) {
        mPreference = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        return mPreference.getString(keyName, defaultValue);
    }

    public int getUserOpenCount(Context context) {
        mPreference = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        // Returns -1 when never stored, so the first call to isNeedToShowSubscription stores 0.
        return mPreference.getInt("userOpenCount", -1);

    }

    public boolean isAcknowledge(Context context) {
        mPreference = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        return mPreference.getBoolean("isAcknowledge", false);

    }

    public boolean isNeedToShowSubscription(Context context) {

        // Stored -1 by default means 0 is stored, and 0 % 3 == 0, so the very first call returns
        // true. The next two calls store 1 and 2 and return false, and the fourth stores 3 and
        // returns true again.
        int openCount = getUserOpenCount(context);
        setUserOpenCount(context, openCount + 1);
        return (openCount + 1) % 3 == 0;
    }

    public boolean isPremium(Context context) {
        mPreference = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written, so a fresh install counts as not
        // premium.
        return mPreference.getBoolean("isPremium", false);

    }

    public void setAcknowledge(Context context, boolean value) {
        mPreference = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        // apply updates the in-memory values at once and saves to disk in the background, so a
        // following isAcknowledge call already sees the new value.
        SharedPreferences.Editor editor = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isAcknowledge", value);
        editor.apply();
    }

    // take argument context , string keyname and string value
    public void setPref(Context context, String keyName, String value) {
        mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // The editor writes to the AppConfig.prefsName file, the same one getPref reads, whatever
        // handle was stored in mPreference just above.
        SharedPreferences.Editor editor = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(keyName, value);
        editor.apply();
    }


    public void setPremium(Context context, boolean value) {
        mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // As in setPref, the flag goes to the AppConfig.prefsName file that isPremium reads.
        SharedPreferences.Editor editor = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("isPremium", value);
        editor.apply();
    }

    public void setUserOpenCount(Context context, int value) {
        mPreference = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt("userOpenCount", value);
        editor.apply();
    }
}
