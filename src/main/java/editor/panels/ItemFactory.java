package editor.panels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;

import app.collage.ImageUtils;
import app.model.CollageItem;
import resources.StringIds;

/**
 * Creates the editor's new text and picture items. Their views are built by
 * ImageUtils.buildItemViews, the same way a saved design is laid out again.
 */
public class ItemFactory {
    /** A picture's longer side is fitted to this many pixels, as CreateQuotes2.setPhotoBitmap does. */
    static final int MAX_PICTURE_SIZE = 380;

    /**
     * Type 0 gives a text item with the default text, type 1 a picture item showing bitmap. The
     * item starts near the top-left corner of the canvas. Opacity 100, no tint and size 100 are
     * CollageItem's own defaults.
     */
    public CollageItem createItem(Context context, int type, Bitmap bitmap) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        CollageItem item = new CollageItem();
        item.setType(type);
        item.setLeftPos(20 * metrics.density);
        item.setTopPos(20 * metrics.density);
        if (type == 0) {
            item.setText(context.getResources().getString(StringIds.defaultText));
            item.setFontSize(24);
            item.setColor(Color.BLACK);
            item.setTypeface(Typeface.DEFAULT);
            item.setAlignment(Gravity.CENTER_HORIZONTAL);
            // The colours and widths the background, stroke and shadow switches start from.
            item.setBgColor(Color.WHITE);
            item.setStrokeColor(Color.WHITE);
            item.setStrokeWidth(2);
            item.setShadowColor(Color.GRAY);
            item.setShadowWidth(5);
            item.setShadowX(2);
            item.setShadowY(2);
            // A box two thirds of the screen wide and a quarter of it high holds a few lines;
            // the move handle resizes it.
            item.setWidth(metrics.widthPixels * 2 / 3);
            item.setHeight(metrics.widthPixels / 4);
        } else if (type == 1) {
            // The bitmap's ratio is kept, up as well as down. For example 1000 x 500 gives
            // 380 x 190 and 64 x 64 gives 380 x 380.
            float scale = (float) MAX_PICTURE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            item.setBitmap(bitmap);
            item.setWidth(Math.round(bitmap.getWidth() * scale));
            item.setHeight(Math.round(bitmap.getHeight() * scale));
        }
        ImageUtils.buildItemViews(context, item);
        return item;
    }
}
