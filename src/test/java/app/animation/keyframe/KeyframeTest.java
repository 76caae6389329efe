/*
 * Checks how a Keyframe turns frame numbers into progress fractions of a composition's timeline.
 * It also checks which progress values a keyframe claims to contain. A small Lottie composition
 * parsed before each test supplies the timeline. The tests then cover a keyframe with both frames,
 * one with no end frame, a static value with no composition, and a copy made by withValues.
 */
package app.animation.keyframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyframeTest {

    // Lottie ends the timeline 0.01 frame before "op", so progress is a hair off exact fractions.
    private static final float TOLERANCE = 1e-3f;

    private LottieComposition composition;

    @Before
    public void parseComposition() {
        // Frames 10 to 70: a 60-frame timeline that does not start at 0.
        String json = "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":10,\"op\":70,\"w\":100,\"h\":100,\"layers\":[]}";
        composition = LottieCompositionFactory.fromJsonStringSync(json, null).getValue();
    }

    @Test
    public void progressIsMeasuredFromTheCompositionStart() {
        // Values 0 and 1 with no interpolator, from frame 20 to frame 50. Start progress is (20 -
        // 10) / 60 = 1/6 and end progress is (50 - 10) / 60 = 2/3.
        Keyframe keyframe = new Keyframe(composition, 0f, 1f, null, 20f, 50f);

        assertEquals(10f / 60f, keyframe.getStartProgress(), TOLERANCE);
        assertEquals(40f / 60f, keyframe.getEndProgress(), TOLERANCE);
        // containsFrame takes a progress, not a frame number. The range includes its start and
        // excludes its end, so 0.5 is inside, 2/3 is outside, and 0.1 (below 1/6) is outside.
        assertTrue(keyframe.containsFrame(0.5f));
        assertTrue(keyframe.containsFrame(keyframe.getStartProgress()));
        assertFalse(keyframe.containsFrame(keyframe.getEndProgress()));
        assertFalse(keyframe.containsFrame(0.1f));
    }

    @Test
    public void missingEndFrameRunsToTheEnd() {
        // A null end frame makes the keyframe run to the end of the timeline. Its start is (40 -
        // 10) / 60 = 0.5 and its end is exactly 1.
        Keyframe keyframe = new Keyframe(composition, 0f, 1f, null, 40f, null);

        assertEquals(0.5f, keyframe.getStartProgress(), TOLERANCE);
        assertEquals(1f, keyframe.getEndProgress(), 0f);
    }

    @Test
    public void staticValueSpansTheWholeTimeline() {
        // A keyframe built from a single value has no composition. It spans progress 0 to 1 and
        // uses the same value at both ends.
        Keyframe keyframe = new Keyframe(7);

        assertEquals(0f, keyframe.getStartProgress(), 0f);
        assertEquals(1f, keyframe.getEndProgress(), 0f);
        assertTrue(keyframe.containsFrame(0f));
        // Progress 1 is excluded even for a keyframe that covers the whole timeline.
        assertFalse(keyframe.containsFrame(1f));
        assertEquals(7, keyframe.getStartValueInt());
        assertEquals(7, keyframe.getEndValueInt());
        assertTrue(keyframe.hasNoInterpolator());
    }

    @Test
    public void withValuesDropsTheComposition() {
        // The copy takes the new values but loses the composition. Its progress therefore falls
        // back to the full 0 to 1 range, not 1/6 to 2/3.
        Keyframe copy = new Keyframe(composition, 0f, 1f, null, 20f, 50f).withValues(2f, 3f);

        assertEquals(2f, copy.getStartValueFloat(), 0f);
        assertEquals(3f, copy.getEndValueFloat(), 0f);
        assertEquals(0f, copy.getStartProgress(), 0f);
        assertEquals(1f, copy.getEndProgress(), 0f);
    }
}
