/*
 * Collects layout resource ids under the names the code inflates them by. Each constant is copied
 * from the generated R.layout field of the same file. Activity screens, list rows, editor panels,
 * pickers and the native ad view all come from this single table.
 */
package resources;

import com.zalrovik.quotescreator.R;

/** Layout resources by the names the code uses; camelCase names map to lowercase file names. */
public final class LayoutIds {
    /**
     * The activity_* constants keep the file's underscore spelling, while activityCreateQuotes and
     * the item and panel names below use camelCase. A caller has to use whichever form is declared
     * here.
     */
    public static final int activity_splash = R.layout.activity_splash;
    public static final int activity_home = R.layout.activity_home;
    public static final int activity_list = R.layout.activity_list;
    public static final int activity_saved_quotes = R.layout.activity_saved_quotes;
    public static final int activity_save = R.layout.activity_save;
    public static final int activity_subscription = R.layout.activity_subscription;
    public static final int activityCreateQuotes = R.layout.activity_create_quotes;
    public static final int categoryItem = R.layout.category_item;
    public static final int designItem = R.layout.design_item;
    public static final int quoteItem = R.layout.quote_item;
    public static final int titledImageItem = R.layout.titled_image_item;
    public static final int bordersPanel = R.layout.borders_panel;
    public static final int borderItem = R.layout.border_item;
    public static final int templatesPanel = R.layout.templates_panel;
    public static final int templateItem = R.layout.template_item;
    public static final int transformPanel = R.layout.transform_panel;
    public static final int textPanel = R.layout.text_panel;
    public static final int textFontItem = R.layout.text_font_item;
    public static final int textSwatchItem = R.layout.text_swatch_item;
    public static final int overlayPicker = R.layout.overlay_picker;
    public static final int templatePicker = R.layout.template_picker;
    public static final int gradientPicker = R.layout.gradient_picker;
    /**
     * Keeps its underscore spelling like the activity layouts, unlike the camelCase editor layouts
     * above.
     */
    public static final int native_ad_view = R.layout.native_ad_view;
}
