/*
 * Groups into one object the pieces that CollageCanvasView takes as separate arguments, with a
 * second accessor name for the background and each overlay. mask holds the frame overlay and
 * border the texture overlay, so getFrameSettings reads the same field as getMask. The item list
 * starts empty, while the template and the overlays stay null until set.
 */
package app.model;

import java.util.ArrayList;

/**
 * A whole design: its items, background and the shape, frame and texture overlays.
 */
public class CollageProject {
    private ArrayList<CollageItem> items = new ArrayList<>();
    private TemplateSettings template;
    /**
     * Any of these may stay null; CollageCanvasView skips a null overlay.
     */
    private BorderSettings shape, mask, border;

    public ArrayList<CollageItem> getItems() { return items; }
    public void setItems(ArrayList<CollageItem> items) { this.items = items; }

    public TemplateSettings getTemplate() { return template; }
    public void setTemplate(TemplateSettings template) { this.template = template; }
    public TemplateSettings getQuoteSettings() { return template; }
    public void setQuoteSettings(TemplateSettings template) { this.template = template; }

    public BorderSettings getShape() { return shape; }
    public void setShape(BorderSettings shape) { this.shape = shape; }
    public BorderSettings getShapeSettings() { return shape; }
    public void setShapeSettings(BorderSettings shape) { this.shape = shape; }

    public BorderSettings getMask() { return mask; }
    public void setMask(BorderSettings mask) { this.mask = mask; }
    public BorderSettings getFrameSettings() { return mask; }
    public void setFrameSettings(BorderSettings mask) { this.mask = mask; }

    public BorderSettings getBorder() { return border; }
    public void setBorder(BorderSettings border) { this.border = border; }
    public BorderSettings getTextureSettings() { return border; }
    public void setTextureSettings(BorderSettings border) { this.border = border; }
}
