/*
 * Builds SubscriptionActivity for a user who has not paid and for one marked premium, then checks
 * which layout shows and what clicks start. The premium flag is written through GetAdsConfig on
 * the application context and read back with the activity.
 */
package com.zalrovik.quotescreator.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalrovik.quotescreator.AdsConfig.GetAdsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import resources.ViewIds;

/** Without a store nothing is sold; a premium user gets the premium layout and contact link. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Test
    public void unpaidUserCannotBuyWithoutProductDetails() {
        SubscriptionActivity offer = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // With no product details available, the buy click starts no activity.
        offer.findViewById(ViewIds.buy_button).performClick();
        assertNull(shadowOf(offer).getNextStartedActivity());
        assertEquals(View.VISIBLE, offer.findViewById(ViewIds.non_premium_layout).getVisibility());
        // Pressing buy does not turn on the premium flag.
        assertFalse(GetAdsConfig.getInstance().isPremium(offer));
    }

    @Test
    public void premiumUserSeesThePremiumLayoutAndContactLink() {
        // The flag is set before the activity is built, so it is already premium when its layout
        // is chosen at creation.
        GetAdsConfig.getInstance().setPremium(RuntimeEnvironment.getApplication(), true);
        SubscriptionActivity offer = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertEquals(View.GONE, offer.findViewById(ViewIds.non_premium_layout).getVisibility());
        assertEquals(View.VISIBLE, offer.findViewById(ViewIds.premium_layout).getVisibility());
        offer.findViewById(ViewIds.contact_button).performClick();
        // In the premium layout, the contact button starts a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(offer).getNextStartedActivity().getAction());
    }
}
