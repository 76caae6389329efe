package com.zalrovik.quotescreator;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps each authority's roots in a static cache, built from the folders of the first
 * test that used it; Robolectric gives every test new folders but keeps that cache. Tests that
 * hand files through the FileProvider clear it first.
 */
final class FileProviderReset {
    static void reset() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }
}
