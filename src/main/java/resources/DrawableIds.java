/*
 * Collects drawable resource ids under the names the rest of the code uses. Each public static
 * final int is copied from the generated R.drawable field of the same file. Nothing else happens
 * in the class.
 */
package resources;

import com.zalrovik.quotescreator.R;

/** Drawable resources by the names the code uses; camelCase names map to lowercase file names. */
public final class DrawableIds {
    public static final int actionIcon = R.drawable.action_icon;
    public static final int controlBackground = R.drawable.control_background;
    public static final int deleteIcon = R.drawable.delete_icon;
    public static final int favoriteOff = R.drawable.favorite_off;
    public static final int favoriteOn = R.drawable.favorite_on;
    /**
     * A few constants keep the underscore spelling of the file name instead of camelCase, so
     * callers must use the name exactly as declared here, e.g. header_logo and not headerLogo.
     */
    public static final int header_logo = R.drawable.header_logo;
    public static final int no_data = R.drawable.no_data;
    public static final int scaleIcon = R.drawable.scale_icon;
    public static final int selectedBorder = R.drawable.selected_border;
    public static final int t1 = R.drawable.t1;
    public static final int tool_text = R.drawable.tool_text;
    public static final int tool_categories = R.drawable.tool_categories;
    public static final int tool_background = R.drawable.tool_background;
    public static final int tool_shape = R.drawable.tool_shape;
    public static final int tool_frame = R.drawable.tool_frame;
    public static final int tool_texture = R.drawable.tool_texture;
    public static final int tool_picture = R.drawable.tool_picture;
}
