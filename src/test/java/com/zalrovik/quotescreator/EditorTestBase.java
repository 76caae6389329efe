package com.zalrovik.quotescreator;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Opens the editor before each editor test, with the helpers those tests share. */
abstract class EditorTestBase {
    CreateQuotes2 activity;

    /**
     * FileProvider keeps each authority's roots in a static cache, built from the folders of the
     * first test that used it; Robolectric gives every test new folders but keeps that cache, so
     * tests that share files clear it first.
     */
    static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    @Before
    public void openEditor() throws Exception {
        clearFileProviderCache();
        activity = Robolectric.buildActivity(CreateQuotes2.class, new Intent()).setup().get();
        layout();
    }

    /** Runs the main looper long enough for a layout pass. */
    static void layout() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a tool of the tool bar, scrolling it into view first. */
    void tapTool(int index) {
        activity.colorRecycler.scrollToPosition(index);
        layout();
        activity.colorRecycler.findViewHolderForAdapterPosition(index).itemView.performClick();
        layout();
    }
}
