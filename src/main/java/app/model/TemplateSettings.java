package app.model;

import android.graphics.Bitmap;

/**
 * The design's background: template type 0 tint colour, 1 bundled template, 2 custom photo, 3 image
 * file at templatePath, 4 gradient, plus the colour layer drawn over it. The editor and the project
 * JSON name some values differently; each pair of accessors reads and writes the same field.
 */
public class TemplateSettings {
    private int type, tintColor, backColor, alpha, templateIndex, gradientOrientation;
    private String gradientColors = "", templatePath;
    private Bitmap bitmap;
    private boolean blur;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getTemplateType() { return type; }
    public void setTemplateType(int type) { this.type = type; }

    public int getTintColor() { return tintColor; }
    public void setTintColor(int tintColor) { this.tintColor = tintColor; }
    public int getTemplateColor() { return tintColor; }
    public void setTemplateColor(int tintColor) { this.tintColor = tintColor; }

    /** Colour of the background layer drawn over the template. */
    public void setBackColor(int backColor) { this.backColor = backColor; }
    public int getOverlayColor() { return backColor; }
    public void setOverlayColor(int backColor) { this.backColor = backColor; }

    /** Opacity of the background layer in percent. */
    public void setAlpha(int alpha) { this.alpha = alpha; }
    public int getOverlayOpacity() { return alpha; }
    public void setOverlayOpacity(int alpha) { this.alpha = alpha; }

    public int getTemplateIndex() { return templateIndex; }
    public void setTemplateIndex(int templateIndex) { this.templateIndex = templateIndex; }

    public String getGradientColors() { return gradientColors; }
    public void setGradientColors(String gradientColors) { this.gradientColors = gradientColors; }
    public int getGradientOrientation() { return gradientOrientation; }
    public void setGradientOrientation(int index) { this.gradientOrientation = index; }
    public int getGradientOrientationIndex() { return gradientOrientation; }
    public void setGradientOrientationIndex(int index) { this.gradientOrientation = index; }

    public String getTemplatePath() { return templatePath; }
    public void setTemplatePath(String templatePath) { this.templatePath = templatePath; }
    public void setTextureName(String templatePath) { this.templatePath = templatePath; }

    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public void setCustomBitmap(Bitmap bitmap) { this.bitmap = bitmap; }

    /** The background panel's switch blurs the template image. */
    public boolean isBlur() { return blur; }
    public void setBlur(boolean blur) { this.blur = blur; }
}
