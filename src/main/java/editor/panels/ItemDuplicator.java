package editor.panels;

import android.content.Context;

import app.collage.ImageUtils;
import app.model.CollageItem;

/**
 * Copies an item with all its values into a new item with views of its own, built by
 * ImageUtils.buildItemViews. A picture copy shares the original's bitmap, which the editor never
 * changes in place: flips and turns replace it.
 */
public class ItemDuplicator {
    /** The copy sits this many pixels right of and below the original, so both stay visible. */
    static final int OFFSET = 20;

    public CollageItem duplicate(Context context, CollageItem source) {
        CollageItem item = new CollageItem();
        item.setType(source.getType());
        item.setWidth(source.getWidth());
        item.setHeight(source.getHeight());
        item.setOldWidth(source.getOldWidth());
        item.setOldHeight(source.getOldHeight());
        item.setSize(source.getSize());
        item.setFullWidth(source.getFullWidth());
        item.setFullHeight(source.getFullHeight());
        item.setLeftPos(source.getLeftPos() + OFFSET);
        item.setTopPos(source.getTopPos() + OFFSET);
        item.setRotation(source.getRotation());
        item.setText(source.getText());
        item.setAlignment(source.getAlignment());
        item.setFontSize(source.getFontSize());
        item.setColor(source.getColor());
        item.setFontIndex(source.getFontIndex());
        item.setFontSource(source.getFontSource());
        item.setFontPath(source.getFontPath());
        item.setTypeface(source.getTypeface());
        item.setUnderlined(source.isUnderlined());
        item.setTextOverline(source.isTextOverline());
        item.setLineSpacing(source.getLineSpacing());
        item.setBgColor(source.getBgColor());
        item.setBackgroundEnabled(source.isBackgroundEnabled());
        item.setStrokeEnabled(source.isStrokeEnabled());
        item.setStrokeColor(source.getStrokeColor());
        item.setStrokeWidth(source.getStrokeWidth());
        item.setShadowEnabled(source.isShadowEnabled());
        item.setShadowColor(source.getShadowColor());
        item.setShadowWidth(source.getShadowWidth());
        item.setShadowX(source.getShadowX());
        item.setShadowY(source.getShadowY());
        item.setOpacity(source.getOpacity());
        item.setImageTint(source.getImageTint());
        item.setBitmap(source.getBitmap());
        ImageUtils.buildItemViews(context, item);
        return item;
    }
}
