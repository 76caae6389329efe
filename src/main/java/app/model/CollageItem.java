/*
 * Holds everything needed to redraw or save one design element: geometry in screen pixels, text
 * styling, picture tint and the editor views that show it. The model fields and the views sit side
 * by side, and nothing in this class keeps them in step, so code that changes one must update the
 * other. CollageCanvasView reads only the model fields, so an export reflects them and not the
 * views. A new item starts at size 100, full opacity, no tint and empty text.
 */
package app.model;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import editor.StrokedTextView;

/**
 * One text (type 0) or picture (type 1) element of a design, with the views that show it on the
 * canvas. The editor, the project JSON and the panels name some values differently; each pair of
 * accessors below reads and writes the same field.
 */
public class CollageItem {
    /**
     * CollageCanvasView draws type 0 as text and type 1 as a picture; width and height are screen
     * pixels.
     */
    private int type, width, height, oldWidth, oldHeight, size = 100;
    /**
     * leftPos and topPos give the element box's top-left corner in screen pixels; rotation is in
     * degrees about the box centre.
     */
    private float leftPos, topPos, rotation, fullWidth, fullHeight;
    /**
     * Text starts empty, so a new text item lays out as zero characters.
     */
    private String text = "", fontPath;
    /**
     * alignment holds a Gravity value, fontSize is in sp and lineSpacing is extra pixels per line.
     */
    private int alignment, fontSize, color, fontIndex, fontSource, lineSpacing, bgColor;
    private boolean underlined, overline, backgroundEnabled, strokeEnabled, shadowEnabled;
    /**
     * Stroke and shadow widths below 1 are drawn as 1; shadowX and shadowY offset the shadow in
     * screen pixels.
     */
    private int strokeColor, strokeWidth, shadowColor, shadowWidth, shadowX, shadowY;
    private int opacity = 100, imageTint = -1;
    /**
     * When non-null this typeface is drawn whatever fontIndex, fontSource or fontPath hold.
     */
    private Typeface typeface;
    /**
     * A picture item whose bitmap is null is left out of the drawing.
     */
    private Bitmap bitmap;
    /**
     * Live views the editor attaches; they stay null until set and play no part when the design is
     * drawn from the model.
     */
    private RelativeLayout view;
    private StrokedTextView textView;
    private ImageView imageView, moveHandle, editButton, deleteButton;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    /**
     * A width of 0 or less lets a text item run to the right edge of the canvas when drawn.
     */
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getLayoutWidth() { return width; }
    public void setLayoutWidth(int width) { this.width = width; }

    /**
     * A height of 0 makes a text item take the height of its laid-out lines.
     */
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getLayoutHeight() { return height; }
    public void setLayoutHeight(int height) { this.height = height; }

    /**
     * Only stored and returned here; nothing in this class derives width or height from them.
     */
    public int getOldWidth() { return oldWidth; }
    public void setOldWidth(int oldWidth) { this.oldWidth = oldWidth; }
    public int getOldHeight() { return oldHeight; }
    public void setOldHeight(int oldHeight) { this.oldHeight = oldHeight; }

    /** Size in percent, shown by TransformPanel: width and height are fullWidth and fullHeight scaled by it. */
    public int getSize() { return size; }
    /**
     * Only the percent is stored; width and height are not recomputed here, so with fullWidth 600
     * the caller sets width 300 for size 50.
     */
    public void setSize(int size) { this.size = size; }
    /** Width and height at size 100, which TransformPanel's size bar scales from. */
    public float getFullWidth() { return fullWidth; }
    public void setFullWidth(float fullWidth) { this.fullWidth = fullWidth; }
    public float getFullHeight() { return fullHeight; }
    public void setFullHeight(float fullHeight) { this.fullHeight = fullHeight; }

    /**
     * Scaled on export; 120 at scale factor 2 is drawn at 240.
     */
    public float getLeftPos() { return leftPos; }
    public void setLeftPos(float leftPos) { this.leftPos = leftPos; }
    public float getLayoutX() { return leftPos; }
    public void setLayoutX(float leftPos) { this.leftPos = leftPos; }
    /**
     * Read-only name with no matching setter; writes go through setLeftPos or setLayoutX.
     */
    public float getLeftMargin() { return leftPos; }

    public float getTopPos() { return topPos; }
    public void setTopPos(float topPos) { this.topPos = topPos; }
    public float getLayoutY() { return topPos; }
    public void setLayoutY(float topPos) { this.topPos = topPos; }
    /**
     * Read-only name with no matching setter; writes go through setTopPos or setLayoutY.
     */
    public float getTopMargin() { return topPos; }

    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public float getLayoutRotation() { return rotation; }
    public void setLayoutRotation(float rotation) { this.rotation = rotation; }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    public int getAlignment() { return alignment; }
    public void setAlignment(int alignment) { this.alignment = alignment; }
    /**
     * Only its horizontal part matters when drawn, choosing left, centre or right alignment.
     */
    public int getGravity() { return alignment; }
    public void setGravity(int alignment) { this.alignment = alignment; }

    /**
     * 20 sp on a display with density 2, exported at factor 1.5, is drawn 60 canvas pixels tall.
     */
    public int getFontSize() { return fontSize; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public int getTextSize() { return fontSize; }
    public void setTextSize(int fontSize) { this.fontSize = fontSize; }

    /**
     * The alpha of this colour is replaced by the item's opacity when drawn.
     */
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getTextColor() { return color; }
    public void setTextColor(int color) { this.color = color; }

    /** Index into AppConfig.FONT_FILES, used when fontSource is 0. */
    public int getFontIndex() { return fontIndex; }
    public void setFontIndex(int fontIndex) { this.fontIndex = fontIndex; }
    public int getTextStyle() { return fontIndex; }
    public void setTextStyle(int fontIndex) { this.fontIndex = fontIndex; }

    /** 0 is a bundled font picked by fontIndex, 1 a font file at fontPath. */
    public int getFontSource() { return fontSource; }
    /**
     * Stored only; nothing here loads a typeface, so the typeface field must be set for a change
     * to show.
     */
    public void setFontSource(int fontSource) { this.fontSource = fontSource; }
    public int getTextStyleType() { return fontSource; }
    public void setTextStyleType(int fontSource) { this.fontSource = fontSource; }

    public String getFontPath() { return fontPath; }
    public void setFontPath(String fontPath) { this.fontPath = fontPath; }
    public String getTextStylePath() { return fontPath; }
    public void setTextStylePath(String fontPath) { this.fontPath = fontPath; }

    public Typeface getTypeface() { return typeface; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }

    public boolean isUnderlined() { return underlined; }
    public void setUnderlined(boolean underlined) { this.underlined = underlined; }
    public boolean isTextUnderline() { return underlined; }
    public void setTextUnderline(boolean underlined) { this.underlined = underlined; }

    public boolean isTextOverline() { return overline; }
    public void setTextOverline(boolean overline) { this.overline = overline; }

    public int getLineSpacing() { return lineSpacing; }
    /**
     * Scaled on export; 10 at factor 2 adds 20 pixels to each line.
     */
    public void setLineSpacing(int lineSpacing) { this.lineSpacing = lineSpacing; }
    public int getTextLineSpace() { return lineSpacing; }
    public void setTextLineSpace(int lineSpacing) { this.lineSpacing = lineSpacing; }

    /**
     * Drawn behind the text only when backgroundEnabled is set, with its alpha replaced by the
     * item's opacity.
     */
    public int getBgColor() { return bgColor; }
    public void setBgColor(int bgColor) { this.bgColor = bgColor; }
    public int getTextHighlightColor() { return bgColor; }
    public void setTextHighlightColor(int bgColor) { this.bgColor = bgColor; }

    public boolean isBackgroundEnabled() { return backgroundEnabled; }
    public void setBackgroundEnabled(boolean enabled) { this.backgroundEnabled = enabled; }
    public boolean isHighlight() { return backgroundEnabled; }
    public void setHighlight(boolean enabled) { this.backgroundEnabled = enabled; }

    public boolean isStrokeEnabled() { return strokeEnabled; }
    public void setStrokeEnabled(boolean enabled) { this.strokeEnabled = enabled; }
    public boolean isStroke() { return strokeEnabled; }
    public void setStroke(boolean enabled) { this.strokeEnabled = enabled; }

    /**
     * Like the fill colour, its alpha is replaced by the item's opacity in the stroke pass.
     */
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int strokeColor) { this.strokeColor = strokeColor; }
    public int getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(int strokeWidth) { this.strokeWidth = strokeWidth; }

    public boolean isShadowEnabled() { return shadowEnabled; }
    public void setShadowEnabled(boolean enabled) { this.shadowEnabled = enabled; }
    public boolean isShadow() { return shadowEnabled; }
    public void setShadow(boolean enabled) { this.shadowEnabled = enabled; }

    public int getShadowColor() { return shadowColor; }
    public void setShadowColor(int shadowColor) { this.shadowColor = shadowColor; }
    /**
     * Used as the shadow's blur radius, scaled on export.
     */
    public int getShadowWidth() { return shadowWidth; }
    public void setShadowWidth(int shadowWidth) { this.shadowWidth = shadowWidth; }
    public int getShadowSize() { return shadowWidth; }
    public void setShadowSize(int shadowWidth) { this.shadowWidth = shadowWidth; }
    public int getShadowX() { return shadowX; }
    public void setShadowX(int shadowX) { this.shadowX = shadowX; }
    public int getShadowY() { return shadowY; }
    public void setShadowY(int shadowY) { this.shadowY = shadowY; }

    /** Opacity in percent, 0 to 100. */
    public int getOpacity() { return opacity; }
    /**
     * Converted to paint alpha as opacity * 255 / 100, so 60 becomes 153.
     */
    public void setOpacity(int opacity) { this.opacity = opacity; }

    /** Tint colour of a picture; -1 means no tint. */
    public int getImageTint() { return imageTint; }
    /**
     * A tint other than -1 recolours the picture's visible pixels while keeping its transparency.
     */
    public void setImageTint(int imageTint) { this.imageTint = imageTint; }
    public int getColorFilter() { return imageTint; }
    public void setColorFilter(int imageTint) { this.imageTint = imageTint; }

    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }

    /** The item's own layout on the canvas; its first child holds the content. */
    public RelativeLayout getView() { return view; }
    /**
     * getView and getElementLayout both return what setElementLayout stored.
     */
    public void setElementLayout(RelativeLayout view) { this.view = view; }
    public RelativeLayout getElementLayout() { return view; }

    public StrokedTextView getTextView() { return textView; }
    public void setTextView(StrokedTextView textView) { this.textView = textView; }
    public ImageView getImageView() { return imageView; }
    public void setImageView(ImageView imageView) { this.imageView = imageView; }

    public ImageView getMoveHandle() { return moveHandle; }
    /**
     * getMoveHandle and getScaleView both return what this setter stored.
     */
    public void setScaleView(ImageView moveHandle) { this.moveHandle = moveHandle; }
    public ImageView getScaleView() { return moveHandle; }
    public ImageView getEditButton() { return editButton; }
    /**
     * getEditButton and getActionView both return what this setter stored.
     */
    public void setActionView(ImageView editButton) { this.editButton = editButton; }
    public ImageView getActionView() { return editButton; }
    public ImageView getDeleteButton() { return deleteButton; }
    /**
     * getDeleteButton and getDeleteView both return what this setter stored.
     */
    public void setDeleteView(ImageView deleteButton) { this.deleteButton = deleteButton; }
    public ImageView getDeleteView() { return deleteButton; }
}
