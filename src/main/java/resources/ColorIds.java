/*
 * Each constant is the generated R.color id that shares its name; it is an id, not a colour value.
 */
package resources;

import com.zalrovik.quotescreator.R;

/** Colour resources by the names the code uses. */
public final class ColorIds {
    /**
     * Names follow the resource files exactly, snake_case ones included.
     */
    public static final int snackbar_action = R.color.snackbar_action;
    public static final int tabTextNormal = R.color.tabTextNormal;
    public static final int tabTextSelected = R.color.tabTextSelected;
    public static final int toolbar_background = R.color.toolbar_background;
    public static final int toolbar_foreground = R.color.toolbar_foreground;
}
