/*
 * Adds horizontal and vertical offsets, read in pixels from dimension resources, to the
 * interpolator and durations resolved by the base class.
 */
package app.ui.animation;

import android.content.res.Resources;
import android.view.View;

import resources.DimenIds;

public class SimpleViewDimens extends ViewAnimationDefaults {

    private final float horizontalOffset;
    private final float verticalOffset;

    public SimpleViewDimens(View view) {
        super(view);
        Resources res = view.getResources();
        horizontalOffset = res.getDimension(DimenIds.simpleHorizontalOffset);
        verticalOffset = res.getDimension(DimenIds.simpleVerticalOffset);
    }
}
