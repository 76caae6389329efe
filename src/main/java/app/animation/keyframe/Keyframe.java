/*
 * Holds one animation segment: a start and end value, the frame range they span, and either one
 * interpolator or separate x and y interpolators. Frame numbers become fractions of the
 * composition's duration on first request and are cached, and containsFrame tests against those
 * fractions. Keyframes built without a composition cover the whole 0 to 1 range, which is how
 * constant values and withValues copies behave. Typed value getters cast the boxed start and end
 * values and cache the result.
 */
package app.animation.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe {
    /**
     * May be null; the progress getters then return the fixed bounds 0 and 1 instead of dividing
     * by the composition's duration.
     */
    private final LottieComposition composition;
    public final float startFrame;
    @Nullable public Float endFrame;

    public final Object startValue;
    public Object endValue;
    public final Interpolator interpolator;

    @Nullable public final Interpolator xInterpolator;
    @Nullable public final Interpolator yInterpolator;

    /**
     * Float.MIN_VALUE marks a progress that has not been computed yet. The getters fill these once
     * and never recompute them, so endFrame must be final before the first getEndProgress call.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;
    @Nullable public PointF startCp = null;
    @Nullable public PointF endCp = null;

    /**
     * These marker values mean the typed value has not been read yet; the getters compare against
     * them to decide whether to cast the boxed value.
     */
    private float cachedStartValue = -3987645.8f;
    private float cachedEndValue = -3987645.8f;
    private int cachedStartIntValue = 784923401;
    private int cachedEndIntValue = 784923401;

    public Keyframe(LottieComposition composition, @Nullable Object startValue, @Nullable Object endValue,
                    @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, Object startValue, Object endValue,
                    @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator,
                    float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(LottieComposition composition, @Nullable Object startValue, @Nullable Object endValue,
                       @Nullable Interpolator interpolator, @Nullable Interpolator xInterpolator,
                       @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * A constant value that applies over the whole animation: with no composition, the progress
     * range is 0 to 1.
     */
    public Keyframe(Object value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        interpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    private Keyframe(Object startValue, Object endValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        interpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }


    /**
     * Compares against progress fractions, not raw frames, over a half-open range. With a
     * composition that starts at frame 0 and lasts 100 frames, startFrame 20 and endFrame 50 give
     * 0.2 to 0.5, so 0.2 is inside and 0.5 is not.
     */
    public boolean containsFrame(float frame) {
        return frame >= getStartProgress() && frame < getEndProgress();
    }

    /**
     * Whether none of the interpolators is set.
     */
    public boolean hasNoInterpolator() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    /**
     * The copy has no composition and no interpolators, so it spans 0 to 1 and hasNoInterpolator
     * is true for it, whatever this keyframe held.
     */
    public Keyframe withValues(Object newStartValue, Object newEndValue) {
        return new Keyframe(newStartValue, newEndValue);
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            // A missing end frame means the segment runs to the end of the animation.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // End progress is the start progress plus this segment's share of the duration, so
                // it builds on getStartProgress's offset from the composition's first frame.
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

    public float getEndValueFloat() {
        if (cachedEndValue == -3987645.8f) {
            // The cast throws if endValue is not a Float, and unboxing throws if it is null.
            cachedEndValue = (Float) endValue;
        }
        return cachedEndValue;
    }

    public int getEndValueInt() {
        if (cachedEndIntValue == 784923401) {
            cachedEndIntValue = (Integer) endValue;
        }
        return cachedEndIntValue;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // The offset from the composition's first frame, as a fraction: start frame 10,
            // composition start 0 and duration 40 give 0.25.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getStartValueFloat() {
        if (cachedStartValue == -3987645.8f) {
            cachedStartValue = (Float) startValue;
        }
        return cachedStartValue;
    }

    public int getStartValueInt() {
        if (cachedStartIntValue == 784923401) {
            cachedStartIntValue = (Integer) startValue;
        }
        return cachedStartIntValue;
    }

    @Override public String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame="
                + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator
                + '}';
    }
}
