/*
 * Checks that animation durations are read from the view's theme, and that fixed fallbacks apply
 * when the theme does not define them. Each test wraps the application context in a chosen theme
 * and builds a view on it. A ViewAnimationDefaults subclass then reads its duration fields from
 * that view.
 */
package app.ui.animation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.zalrovik.quotescreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimationDefaultsTest {

    /**
     * The duration fields depend only on the theme of the context the view is created with.
     */
    private static View viewWithTheme(int theme) {
        Context app = RuntimeEnvironment.getApplication();
        return new View(new ContextThemeWrapper(app, theme));
    }

    @Test
    public void durationsComeFromTheAppTheme() {
        ViewAnimationDefaults dimens = new SimpleViewDimens(viewWithTheme(R.style.AppTheme));

        // The app theme supplies 350, 200 and 120 ms for medium, short and shortest.
        assertEquals(350, dimens.mediumDuration);
        assertEquals(200, dimens.shortDuration);
        assertEquals(120, dimens.shortestDuration);
    }

    @Test
    public void durationsFallBackWhenTheThemeHasNone() {
        ViewAnimationDefaults dimens =
                new ExtendedViewDimens(viewWithTheme(android.R.style.Theme_DeviceDefault));

        // The platform theme lacks the attributes, so the fallbacks of 300, 150 and 100 ms apply.
        assertEquals(300, dimens.mediumDuration);
        assertEquals(150, dimens.shortDuration);
        assertEquals(100, dimens.shortestDuration);
    }
}
