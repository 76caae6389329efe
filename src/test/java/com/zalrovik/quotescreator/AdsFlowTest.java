/*
 * Drives the ad, consent, remote config and premium logic end to end through Robolectric
 * activities. Most outcomes are checked through log messages under per-format tags such as
 * interstitial-->> and through the activity each screen starts next. GetAdsConfig, ManageAds and
 * the static SplashScreen.adsLoaded flag keep state from one test to the next, so setUp resets
 * them. Most tests also load the offline config themselves before opening a screen. Main-looper
 * work runs only when a test idles the paused looper, which lets timed retries be stepped through
 * one at a time.
 */
package com.zalrovik.quotescreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalrovik.quotescreator.AdsConfig.GetAdsConfig;
import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.premium.SubscriptionActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import resources.ViewIds;

/**
 * Ads, consent, remote config and premium, with the services answering as they do here: consent not
 * required, no ad fills (the AdMob and AppLovin stand-ins answer on the main looper, the Facebook SDK
 * from its own thread), remote config only from the file named by remoteconfig.file, billing unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {

    /**
     * Holds the remote config file for the test that writes one; the folder is deleted after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The singletons outlive a test: start each one without config and without an ad on screen.
        GetAdsConfig.getInstance().adsData = null;
        // Without this, a later test could see the app-open ad marked as already loaded.
        SplashScreen.adsLoaded = false;
        // With no file named, remote config has nothing to return, and launch falls back to the
        // offline config.
        System.clearProperty("remoteconfig.file");
        // Log-based assertions count messages, so only this test's messages may be present.
        ShadowLog.clear();
    }

    /**
     * Returns the messages for one tag in the order they were logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void idle() {
        // Runs the tasks already due on the paused main looper. Delayed tasks wait until fake time
        // is advanced with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The Facebook SDK answers from its own thread, so its result needs real time.
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms real time, about five seconds, ending early once done holds.
        // Running out does not fail here; the caller's assertions decide.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following start. With none started, this throws on the null intent.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchGetsConsentFallsBackToOfflineConfigAndTriesTheAppOpenAdFiveTimes() {
        // setup takes the splash through create, start and resume, which starts consent and config
        // loading.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle();
        // No remote file is set, so the ads config in use is the offline one, identified by its
        // admobInit unit.
        assertEquals("ca-app-pub-0000000000000000/0000000003", GetAdsConfig.getInstance().adsData.admobInit);
        // The interstitial waterfall begins with AdMob once the config is in place.
        assertTrue(logs("interstitial-->>").contains("load admob"));

        // Five app-open checks, 3 s apart, each finding no ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
        // At 14.9 s of fake time the splash has not moved on. The next 100 ms reach 15 s, by which
        // point five requests have been logged and the next screen has started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5, logs("appOpen-->>").stream().filter(msg -> msg.startsWith("request-->>")).count());

        Intent next = shadowOf(splash).getNextStartedActivity();
        // A user without premium, on a first launch, is sent to the subscription offer before
        // Home.
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        SubscriptionActivity offer = Robolectric.buildActivity(SubscriptionActivity.class, next).setup().get();
        // Skipping the offer continues to Home.
        offer.findViewById(ViewIds.skip_button).performClick();
        assertEquals(Home.class.getName(), startedClass(offer));
    }

    @Test
    public void launchAppliesTheAdsConfigOfTheRemoteConfigFile() throws Exception {
        // The remote config starts from the offline release JSON with two fields changed, so
        // matching values can only have come from the file.
        JSONObject ads = new JSONObject(GetAdsConfig.getInstance().KEY_OFFLINE_JSON_RELEASE)
                .put("adsPerClick", 2).put("admobInit", "remote-unit");
        File file = folder.newFile("remote.json");
        // The file is a JSON object whose quotesMakerAdsConfig key holds the ads config as a
        // string of JSON, not as a nested object.
        Files.write(file.toPath(), new JSONObject().put("quotesMakerAdsConfig", ads.toString()).toString().getBytes("UTF-8"));
        System.setProperty("remoteconfig.file", file.getPath());

        Robolectric.buildActivity(SplashScreen.class).setup();
        idle();

        assertEquals(2, GetAdsConfig.getInstance().adsData.adsPerClick);
        assertEquals("remote-unit", GetAdsConfig.getInstance().adsData.admobInit);
    }

    @Test
    public void homeCardTapsReachTheirScreensThroughDisplayAds() {
        // The permission is granted before Home opens, so the card taps run without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Loads the offline config so displayAds has ads data to work with.
        GetAdsConfig.getInstance().getOfflineConfig();
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        int[] cards = {ViewIds.create_quotes_card, ViewIds.categories_card, ViewIds.saved_quotes_card, ViewIds.favourites_card};
        Class<?>[] screens = {CreateQuotes2.class, CategoryListActivity.class, SavedQuotesActivity.class, CategoryQuoteListActivity.class};
        // Each tap goes through displayAds, which finds no ad and continues to the screen.
        // startedClass consumes that intent, so each pass checks only its own start.
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), startedClass(home));
        }
    }

    @Test
    public void waterfallWalksToTheNextNetworkAndTheAdStepAlwaysEnds() {
        GetAdsConfig.getInstance().getOfflineConfig();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Starting the waterfall at AdMob gives the order checked below.
        ManageAds.getInstance().loadInitWaterFall(activity, "admob");
        idle();
        // With no fill, each network's failure moves on to the next: AdMob, then AppLovin, then
        // Facebook. Only the start of the log is checked, since Facebook's answer arrives later
        // from its own thread.
        assertTrue(String.join(",", logs("interstitial-->>"))
                .startsWith("load admob,failed admob,load applovin,failed applovin,load fb"));

        // One-element slots let the callbacks record that they ran, since lambdas cannot assign
        // local variables.
        boolean[] dismissed = new boolean[2];
        ManageAds.getInstance().displayAds(activity, () -> dismissed[0] = true);
        ManageAds.getInstance().displayAdsOnLeave(activity, () -> dismissed[1] = true);
        // With nothing loaded, both the normal and the on-leave display call their callback at
        // once, so the flow is never left waiting on an ad.
        assertArrayEquals(new boolean[]{true, true}, dismissed);
    }

    @Test
    public void homeNativeWaterfallHidesTheAdViewsWhenNoNetworkFills() throws InterruptedException {
        GetAdsConfig.getInstance().getOfflineConfig();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View shimmer = home.findViewById(ViewIds.shimmer_container);

        // The shimmer is hidden only after the last network has failed, which includes Facebook's
        // answer from its own thread.
        idleUntil(() -> shimmer.getVisibility() == View.GONE);

        assertEquals(View.GONE, shimmer.getVisibility());
        assertEquals(View.GONE, home.findViewById(ViewIds.native_ad_container).getVisibility());
        // containsAll is used because the Facebook failure may be logged at any point relative to
        // the others.
        assertTrue(logs("native-->>").containsAll(List.of("failed admob", "failed applovin", "failed fb")));
    }

    @Test
    public void premiumUserSeesNoAdsAndThePremiumLayout() {
        // Stores the premium flag before any screen reads it.
        GetAdsConfig.getInstance().setPremium(context, true);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Home is built from whatever intent the splash started.
        Home home = Robolectric.buildActivity(Home.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        boolean[] dismissed = new boolean[1];
        ManageAds.getInstance().displayAds(home, () -> dismissed[0] = true);
        idle();

        // Premium swaps the ad area for the premium layout.
        assertEquals(View.VISIBLE, home.findViewById(ViewIds.premium_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(ViewIds.ad_layout).getVisibility());
        // The callback still runs for a premium user, and no ad is shown.
        assertTrue(dismissed[0]);
        // A late answer of an earlier test's Facebook load may still log its failure, never a load.
        assertTrue(logs("interstitial-->>").stream().noneMatch(msg -> msg.startsWith("load")));
        assertTrue(logs("native-->>").stream().noneMatch(msg -> msg.startsWith("load")));
        // No app-open request is made at all for a premium user.
        assertTrue(logs("appOpen-->>").isEmpty());
    }

    @Test
    public void returningToTheForegroundRequestsAnAppOpenAd() {
        GetAdsConfig.getInstance().getOfflineConfig();
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        ((App) home.getApplication()).onStart();

        // Bringing the app back to the foreground requests an app-open ad once the config is
        // loaded.
        assertTrue(logs("appOpen-->>").stream().anyMatch(msg -> msg.startsWith("request-->>")));
    }

    @Test
    public void subscriptionIsOfferedOnTheFirstFourthAndSeventhLaunch() {
        // Each call counts as one launch. The counter starts fresh in every test, so the offer
        // appears on calls 1, 4 and 7.
        boolean[] offered = new boolean[7];
        for (int i = 0; i < offered.length; i++) {
            offered[i] = GetAdsConfig.getInstance().isNeedToShowSubscription(context);
        }
        assertArrayEquals(new boolean[]{true, false, false, true, false, false, true}, offered);
    }

    @Test
    public void expireTimeReadsTodayTomorrowOrTheDate() {
        // One hour in milliseconds.
        long hour = 3600000L;
        long now = System.currentTimeMillis();
        Calendar date = Calendar.getInstance();
        date.set(2030, Calendar.JUNE, 15, 12, 0);

        // One hour ahead reads as "Today" and thirty hours ahead as "Tomorrow".
        assertEquals("Today", GetAdsConfig.getInstance().getExpireTime(now + hour));
        assertEquals("Tomorrow", GetAdsConfig.getInstance().getExpireTime(now + 30 * hour));
        // A later date prints as day, short month name and four-digit year.
        assertEquals("15 Jun 2030", GetAdsConfig.getInstance().getExpireTime(date.getTimeInMillis()));
    }
}
