package app.model;

/**
 * A shape, frame (mask) or texture (border) overlay: an asset name under assets/frames, shown in a
 * colour and opacity with padding around it.
 */
public class BorderSettings {
    private boolean enabled;
    private String name;
    private int color, opacity, padding;

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setAssetName(String name) { this.name = name; }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public int getOpacity() { return opacity; }
    public void setOpacity(int opacity) { this.opacity = opacity; }

    public int getPadding() { return padding; }
    public void setPadding(int padding) { this.padding = padding; }
    public int getThickness() { return padding; }
}
