package app.model;

import android.graphics.Bitmap;

/**
 * Sticky event handing a bitmap from one screen or helper to the next.
 */
public class SharedBitmap {
    private Bitmap bitmap;

    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
