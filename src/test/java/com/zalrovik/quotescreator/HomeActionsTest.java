/*
 * Builds Home with Robolectric and checks what its cards and links start by reading the intents
 * Home records on its shadow. Each test builds its own Home, so no state passes between them.
 */
package com.zalrovik.quotescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.ViewIds;

/** Home's rate, share and website links, and back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeActionsTest {

    @Test
    public void rateFallsBackToTheWebListingAndShareOffersAChooser() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // This drains any intent Home started while starting up, so the next read returns the one
        // the rate click started.
        shadowOf(home).getNextStartedActivity();
        // With no store app to answer, the market link throws and a browser opens the web listing.
        Uri listing = Uri.parse("https://play.google.com/store/apps/details?id=" + home.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only a VIEW intent for this exact listing URI resolves, so the market link still finds
        // no activity.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, listing), browser);
        // With checking on, startActivity throws for any intent that no registered activity
        // resolves. That throw is what sends Home to the web listing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(ViewIds.rate_card).performClick();
        assertEquals(listing, shadowOf(home).getNextStartedActivity().getData());

        // Checking is turned off so the chooser and website intents start without registered
        // resolvers.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        home.findViewById(ViewIds.share_card).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, and that intent is typed as
        // plain text.
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        home.findViewById(ViewIds.website_text).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void backExitsOnlyWhenPressedTwice() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // One press leaves Home open. The second press in a row finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
