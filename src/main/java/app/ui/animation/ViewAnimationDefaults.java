/*
 * Resolves shared motion settings for one view from its context's theme: an interpolator and three
 * durations, each with a fallback passed to ThemeMotion.
 */
package app.ui.animation;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import resources.AttrIds;

public abstract class ViewAnimationDefaults {

    private final TimeInterpolator interpolator;

    protected final int mediumDuration;
    protected final int shortDuration;
    protected final int shortestDuration;

    protected final View view;

    public ViewAnimationDefaults(View view) {
        this.view = view;
        Context context = view.getContext();
        // The fallback is a cubic path interpolator with control points (0,0) and (0,1).
        interpolator = ThemeMotion.resolveInterpolator(
                context, AttrIds.motionInterpolator, PathInterpolatorCompat.create(0f, 0f, 0f, 1f));

        // The fallbacks 300, 150 and 100 keep the medium, short and shortest durations in
        // descending order.
        mediumDuration = ThemeMotion.resolveDuration(context, AttrIds.mediumDuration, 300);
        shortDuration = ThemeMotion.resolveDuration(context, AttrIds.shortDuration, 150);
        shortestDuration = ThemeMotion.resolveDuration(context, AttrIds.shortestDuration, 100);
    }
}
