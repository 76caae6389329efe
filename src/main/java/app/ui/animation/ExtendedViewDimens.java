/*
 * Adds start, middle and end offsets, read in pixels from dimension resources, on top of the theme
 * interpolator and durations that the base class resolves for the same view.
 */
package app.ui.animation;

import android.content.res.Resources;
import android.view.View;

import resources.DimenIds;

public class ExtendedViewDimens extends ViewAnimationDefaults {

    private final float startOffset;
    private final float middleOffset;
    private final float endOffset;

    public ExtendedViewDimens(View view) {
        super(view);
        Resources res = view.getResources();
        startOffset = res.getDimension(DimenIds.extendedStartOffset);
        middleOffset = res.getDimension(DimenIds.extendedMiddleOffset);
        endOffset = res.getDimension(DimenIds.extendedEndOffset);

    }
}
