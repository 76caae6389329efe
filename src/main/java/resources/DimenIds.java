/*
 * Each constant holds one generated R.dimen id; the value is a resource id, not a size, so it must
 * be resolved through the resources before it can be used as pixels.
 */
package resources;

import com.zalrovik.quotescreator.R;

/** Dimension resources by the names the code uses. */
public final class DimenIds {
    /**
     * The first ten keep their resource names unchanged.
     */
    public static final int elementContentMargin = R.dimen.elementContentMargin;
    public static final int elementRightMargin = R.dimen.elementRightMargin;
    public static final int elementBottomMargin = R.dimen.elementBottomMargin;
    public static final int controlPadding = R.dimen.controlPadding;
    public static final int controlSize = R.dimen.controlSize;
    public static final int controlMargin = R.dimen.controlMargin;
    public static final int imageMarginRight = R.dimen.imageMarginRight;
    public static final int imageMarginBottom = R.dimen.imageMarginBottom;
    public static final int itemRightMargin = R.dimen.itemRightMargin;
    public static final int bigGap = R.dimen.bigGap;
    /**
     * The resources with the quote_ prefix are renamed here to camelCase without the prefix, e.g.
     * quote_extended_start_offset becomes extendedStartOffset.
     */
    public static final int extendedStartOffset = R.dimen.quote_extended_start_offset;
    public static final int extendedMiddleOffset = R.dimen.quote_extended_middle_offset;
    public static final int extendedEndOffset = R.dimen.quote_extended_end_offset;
    public static final int simpleHorizontalOffset = R.dimen.quote_simple_horizontal_offset;
    public static final int simpleVerticalOffset = R.dimen.quote_simple_vertical_offset;
}
