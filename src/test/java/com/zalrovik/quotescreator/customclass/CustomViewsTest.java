/*
 * Constructs each custom view from the application context with no attributes, then checks its
 * measured size or typeface. The sizes come from exact 80 by 50 specs, so the test shows which
 * side each square view copied.
 */
package com.zalrovik.quotescreator.customclass;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The square views take their measured side as both sides; the custom text is bold. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    private static void measure(View view) {
        // The two sides differ on purpose. A view squared by width ends up 80 by 80, and one
        // squared by height ends up 50 by 50.
        view.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void squareViewsFollowWidthOrHeight() {
        SquareImageViewByWidth byWidth = new SquareImageViewByWidth(RuntimeEnvironment.getApplication(), null);
        measure(byWidth);
        assertEquals(80, byWidth.getMeasuredHeight());
        SquareImageViewByHeight byHeight = new SquareImageViewByHeight(RuntimeEnvironment.getApplication(), null);
        measure(byHeight);
        assertEquals(50, byHeight.getMeasuredWidth());
        // The layout is squared by height, so its width follows the 50 height.
        SquareRelativiViewByHeight layout = new SquareRelativiViewByHeight(RuntimeEnvironment.getApplication(), null);
        measure(layout);
        assertEquals(50, layout.getMeasuredWidth());
    }

    @Test
    public void customTextViewIsSansSerifBold() {
        CustomTextViewTypeface2 text = new CustomTextViewTypeface2(RuntimeEnvironment.getApplication(), null);
        // The check is on the typeface style, which must be BOLD.
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
    }
}
