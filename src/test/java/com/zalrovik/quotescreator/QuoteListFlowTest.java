/*
 * Walks from the category list to one category's quotes, then copies, favours and edits the first
 * quote, and finally opens the favourites screen from Home. Robolectric does not start activities
 * by itself, so each recorded intent is passed to buildActivity to create the next screen with its
 * extras. Two kinds of state outlive a single screen: sticky events on the default EventBus, and
 * the stored favourites. The favourite click must come before Home's favourites card is opened.
 */
package com.zalrovik.quotescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.QuoteItem;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import resources.ViewIds;

/** Categories from the bundled JSON, a category's quotes, favourites on Home. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListFlowTest {

    @Before
    public void setUp() {
        // The default bus is shared across the process. Clearing its sticky events keeps the later
        // sticky QuoteItem check from seeing a quote left by an earlier test.
        EventBus.getDefault().removeAllStickyEvents();
        // The image permission is granted up front so the screens see it as already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void categoryQuotesCanBeCopiedFavouredAndFoundInFavourites() {
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        RecyclerView categoryList = categories.findViewById(ViewIds.recycler_view);
        // A RecyclerView has no child rows until it is laid out, so the rows are read only after
        // layOut.
        DesignFlowTest.layOut(categoryList);
        // The second row is used, and its title is kept to compare with the quotes screen's title.
        String category = ((TextView) categoryList.getChildAt(1).findViewById(ViewIds.categoryTitle)).getText().toString();
        categoryList.getChildAt(1).performClick();

        Intent open = shadowOf(categories).getNextStartedActivity();
        // The recorded intent carries the chosen category to the quotes screen.
        ActivityController<CategoryQuoteListActivity> quotesScreen = Robolectric.buildActivity(CategoryQuoteListActivity.class, open).setup();
        int count = quotesScreen.get().quotes.size();
        assertTrue(count > 0);
        // A configuration change recreates the screen with the same quotes.
        CategoryQuoteListActivity quotes = quotesScreen.recreate().get();
        assertEquals(count, quotes.quotes.size());
        assertEquals(category, ((TextView) quotes.findViewById(ViewIds.title_text)).getText().toString());
        RecyclerView quoteList = quotes.findViewById(ViewIds.recycler_view);
        DesignFlowTest.layOut(quoteList);
        // The first quote is kept for the clipboard, sticky event and favourites checks.
        QuoteItem first = (QuoteItem) quotes.quotes.get(0);
        quoteList.getChildAt(0).findViewById(ViewIds.copyButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) quotes.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip must begin with the quote, a newline, "- " and the author. Using startsWith
        // lets any text follow.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(first.getQuote() + "\n- " + first.getAuthor()));
        // Favouriting this quote is what makes the favourites screen below list exactly one entry.
        quoteList.getChildAt(0).findViewById(ViewIds.favoriteButton).performClick();

        quoteList.getChildAt(0).findViewById(ViewIds.editButton).performClick();
        assertEquals(CreateQuotes2.class.getName(), shadowOf(quotes).getNextStartedActivity().getComponent().getClassName());
        // Besides starting CreateQuotes2, the edit click leaves this same quote as the sticky
        // QuoteItem event.
        assertEquals(first, EventBus.getDefault().getStickyEvent(QuoteItem.class));

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(ViewIds.favourites_card).performClick();
        // Idling the main looper runs the work the favourites click posted before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        CategoryQuoteListActivity favourites = Robolectric.buildActivity(CategoryQuoteListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Favourite", ((TextView) favourites.findViewById(ViewIds.title_text)).getText().toString());
        assertEquals(1, favourites.quotes.size());
        assertEquals(first.getQuote(), ((QuoteItem) favourites.quotes.get(0)).getQuote());
    }
}
