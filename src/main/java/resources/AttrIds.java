package resources;

import com.zalrovik.quotescreator.R;

/** Theme attributes by the names the code uses. */
public final class AttrIds {
    public static final int motionInterpolator = R.attr.quoteMotionInterpolator;
    public static final int mediumDuration = R.attr.quoteMediumDuration;
    public static final int shortDuration = R.attr.quoteShortDuration;
    public static final int shortestDuration = R.attr.quoteShortestDuration;
}
