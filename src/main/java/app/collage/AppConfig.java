package app.collage;

import resources.DrawableIds;

/**
 * App-wide names: asset lists, storage folders, preference keys and the editor's tools. Names that
 * several files use for one list or folder refer to the same value.
 */
public class AppConfig {
    /** Side of the exported square design in pixels. */
    public static final int CANVAS_SIZE = 1080;
    /** Side of rendered background bitmaps in pixels. */
    public static final int templateSize = 1080;

    /** Fonts in assets/fonts; index 0 and 1 are the built-in default and bold typefaces. */
    public static final String[] FONT_FILES = {"Default", "Default Bold", "Junction-bold.otf", "serif.ttf"};
    public static final String[] fontNames = FONT_FILES;

    /** Background templates in assets/templates, with the text colour that reads well on each. */
    public static final String[] TEMPLATE_FILES = {"t1.png", "t2.png", "t3.png", "t4.png"};
    public static final String[] templateNames = TEMPLATE_FILES;
    public static final String[] templateAssets = TEMPLATE_FILES;
    public static final String[] TEMPLATE_COLORS = {"#ffffff", "#000000", "#ffffff", "#000000"};

    /** Overlays in assets/frames/shapes, frames/masks and frames/borders. */
    public static final String[] SHAPE_FILES = {"shape1.png", "shape2.png"};
    public static final String[] shapeNames = SHAPE_FILES;
    public static final String[] FRAME_FILES = {"mask1.png", "mask2.png"};
    public static final String[] maskNames = FRAME_FILES;
    public static final String[] TEXTURE_FILES = {"border1.png", "border2.png"};
    public static final String[] borderNames = TEXTURE_FILES;
    public static final String[] borderAssets = TEXTURE_FILES;

    /**
     * Folders under the app's external Downloads files folder. Design folders are saved, listed in
     * My Creations and reopened from designsFolder; savedDesignFolder holds the exported JPEGs.
     */
    public static final String designsFolder = "/QuoteDesigns/";
    public static final String savedDesignFolder = "/SavedQuotes";
    public static final String templatesFolder = "/Templates";
    public static final String fontsFolder = "/Fonts";

    public static final String prefsName = "quotes_creator_prefs";
    public static final String savedQuotesKey = "saved_quotes";
    public static final String permissionPrefKey = "permission_asked";
    public static final String PREF_COLOR = "last_color";

    /** The editor's tool bar; CreateQuotes2.onToolSelected handles each row by its index. */
    public static final String[] TITLES = {"Text", "Categories", "Background", "Shape", "Frame", "Texture", "Picture"};
    public static final int[] TOOL_ICONS = {DrawableIds.tool_text, DrawableIds.tool_categories, DrawableIds.tool_background,
            DrawableIds.tool_shape, DrawableIds.tool_frame, DrawableIds.tool_texture, DrawableIds.tool_picture};

    /** Editor panels. TEXT and PICTURE equal the item types 0 and 1. */
    public static class PanelType {
        public static final int NONE = -1;
        public static final int TEXT = 0;
        public static final int PICTURE = 1;
        public static final int TEMPLATE = 2;
        public static final int BACKGROUND = 3;
        public static final int SHAPE = 4;
        public static final int FRAME = 5;
        public static final int BORDERS = 6;
    }
}
