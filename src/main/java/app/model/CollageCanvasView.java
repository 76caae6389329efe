/*
 * Renders a design model onto a canvas of fixed side, working only from the template, the three
 * overlay settings and the item list given to the constructor. The constructor stores references
 * to those objects, so changes made to them later show on the next draw. onDraw paints each layer
 * in turn; drawOverlay and drawItem both place bitmaps with fitCenter, which keeps a bitmap's
 * aspect ratio inside a box. drawItem lays out text with StaticLayout and turns the item's gravity
 * into a layout alignment through alignment().
 */
package app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

import app.collage.AppConfig;
import app.collage.ImageUtils;
import resources.DimenIds;

/**
 * Draws a design at AppConfig.CANVAS_SIZE from its model alone, in the editor's order: background,
 * background layer, shape, frame and texture overlays, then the items. Positions and sizes are
 * screen pixels and are multiplied by scaleFactor; overlay padding is already in canvas pixels.
 */
public class CollageCanvasView extends View {
    /**
     * Multiplies screen pixels into canvas pixels; an item at leftPos 200 with scaleFactor 1.5 is
     * drawn at x 300.
     */
    private final float scaleFactor;
    /**
     * Drawn in list order, so later items appear on top of earlier ones.
     */
    private final ArrayList<CollageItem> items;
    /**
     * Read without a null check in onDraw, so it must be set before the view draws.
     */
    private final TemplateSettings template;
    /**
     * Any of the three may be null; onDraw then skips that overlay, as it does for a disabled one.
     */
    private final BorderSettings shape, frame, texture;

    public CollageCanvasView(Context context, float scaleFactor, ArrayList<CollageItem> items, TemplateSettings template,
                             BorderSettings shape, BorderSettings frame, BorderSettings texture) {
        super(context);
        this.scaleFactor = scaleFactor;
        this.items = items;
        this.template = template;
        this.shape = shape;
        this.frame = frame;
        this.texture = texture;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every layer is sized against this fixed side, not the view's measured size.
        int size = AppConfig.CANVAS_SIZE;
        // On a null result the template layer is skipped and the colour layer is drawn directly.
        Bitmap background = ImageUtils.renderTemplateBitmap(getContext(), template);
        if (background != null) {
            // A null source rectangle takes the whole bitmap, stretched to the full square
            // whatever its aspect ratio.
            canvas.drawBitmap(background, null, new Rect(0, 0, size, size), null);
        }
        // The background layer is a colour drawn at its opacity percentage over the template.
        Paint layerPaint = new Paint();
        layerPaint.setColor(template.getOverlayColor());
        // Must follow setColor, which would otherwise set the alpha from the colour; opacity 40
        // gives 40 * 255 / 100 = 102 with integer division.
        layerPaint.setAlpha(template.getOverlayOpacity() * 255 / 100);
        canvas.drawRect(0, 0, size, size, layerPaint);

        // Overlays go shape, then frame, then texture, so the texture ends up on top of the other
        // two.
        if (shape != null && shape.isEnabled()) {
            drawOverlay(canvas, ImageUtils.loadShapeBitmap(getContext(), shape), shape);
        }
        if (frame != null && frame.isEnabled()) {
            drawOverlay(canvas, ImageUtils.loadMaskBitmap(getContext(), frame), frame);
        }
        if (texture != null && texture.isEnabled()) {
            drawOverlay(canvas, ImageUtils.loadBorderBitmap(getContext(), texture), texture);
        }
        for (CollageItem item : items) {
            drawItem(canvas, item);
        }
    }

    /** Tinted with the overlay colour and fitted inside the canvas less its padding. */
    private void drawOverlay(Canvas canvas, Bitmap bitmap, BorderSettings settings) {
        if (bitmap == null) return;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP keeps the asset's own transparency and paints its visible pixels in the overlay
        // colour.
        paint.setColorFilter(new PorterDuffColorFilter(settings.getColor(), PorterDuff.Mode.SRC_ATOP));
        // Paint alpha fades the whole tinted bitmap; opacity 50 gives 127.
        paint.setAlpha(settings.getOpacity() * 255 / 100);
        int pad = settings.getPadding();
        // Padding shrinks the box on every side; padding 40 leaves a box from 40 to 1040, 1000
        // pixels wide.
        canvas.drawBitmap(bitmap, null, fitCenter(bitmap, new RectF(pad, pad, AppConfig.CANVAS_SIZE - pad, AppConfig.CANVAS_SIZE - pad)), paint);
    }

    private static RectF fitCenter(Bitmap bitmap, RectF box) {
        // The smaller ratio makes the whole bitmap fit; a 500 by 250 bitmap in a box from 0 to
        // 1000 gets scale 2, becoming 1000 by 500 and spanning y 250 to 750.
        float scale = Math.min(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        return new RectF(box.centerX() - w / 2, box.centerY() - h / 2, box.centerX() + w / 2, box.centerY() + h / 2);
    }

    /**
     * Draws one item inside its element box, rotated about the box centre. The content is inset by
     * elementContentMargin as on screen. A text item without a stored width takes the rest of the
     * canvas to its right.
     */
    private void drawItem(Canvas canvas, CollageItem item) {
        // The margin dimension is in screen pixels, so it is scaled like the positions.
        float margin = getResources().getDimension(DimenIds.elementContentMargin) * scaleFactor;
        float left = item.getLeftPos() * scaleFactor, top = item.getTopPos() * scaleFactor;
        // Width 0 or less falls back to the span right of the item; an item at canvas x 300 gets
        // 780.
        float width = item.getWidth() > 0 ? item.getWidth() * scaleFactor : AppConfig.CANVAS_SIZE - left;
        // A text item with height 0 gets its height from the laid-out text below.
        float height = item.getHeight() > 0 ? item.getHeight() * scaleFactor : 0;
        // One alpha serves the text fill, stroke, background and picture paint.
        int alpha = item.getOpacity() * 255 / 100;

        // save and restore keep this item's translate and rotate from reaching the next item.
        canvas.save();
        canvas.translate(left, top);
        if (item.getType() == 0) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            // Font size is in sp, converted to screen pixels with the display metrics and then
            // scaled to the canvas.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, item.getFontSize(), getResources().getDisplayMetrics()) * scaleFactor);
            if (item.getTypeface() != null) paint.setTypeface(item.getTypeface());
            paint.setUnderlineText(item.isUnderlined());
            // Held at 1 or more so StaticLayout gets a positive width even when the margins fill
            // the box.
            int textWidth = Math.max(1, (int) (width - 2 * margin));
            // Line spacing is added as extra pixels per line with a multiplier of 1.0, scaled like
            // everything else.
            StaticLayout layout = new StaticLayout(item.getText(), paint, textWidth, alignment(item.getGravity()),
                    1.0f, item.getLineSpacing() * scaleFactor, false);
            // Set before rotating because the rotation pivot is the centre of the box.
            if (height <= 0) height = layout.getHeight() + 2 * margin;
            canvas.rotate(item.getRotation(), width / 2, height / 2);
            if (item.isBackgroundEnabled()) {
                Paint bg = new Paint();
                bg.setColor(item.getBgColor());
                bg.setAlpha(alpha);
                // The background covers the text area only; it is drawn before the margin
                // translate, so it adds the margin itself.
                canvas.drawRect(margin, margin, margin + textWidth, margin + layout.getHeight(), bg);
            }
            canvas.translate(margin, margin);
            if (item.isShadowEnabled()) {
                // Set before both passes so the stroke and the fill cast a shadow; the blur radius
                // is at least 1 because a radius of 0 removes the shadow layer.
                paint.setShadowLayer(Math.max(item.getShadowWidth(), 1) * scaleFactor, item.getShadowX() * scaleFactor, item.getShadowY() * scaleFactor, item.getShadowColor());
            }
            if (item.isStrokeEnabled()) {
                // The outline pass draws first, so the fill pass drawn afterwards sits over the
                // inner half of the stroke.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(item.getStrokeWidth(), 1) * scaleFactor);
                paint.setColor(item.getStrokeColor());
                paint.setAlpha(alpha);
                layout.draw(canvas);
                // Restores fill style for the pass below.
                paint.setStyle(Paint.Style.FILL);
            }
            paint.setColor(item.getColor());
            // Alpha is set again because setColor replaced it with the colour's own alpha.
            paint.setAlpha(alpha);
            layout.draw(canvas);
        } else if (item.getType() == 1 && item.getBitmap() != null) {
            canvas.rotate(item.getRotation(), width / 2, height / 2);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setAlpha(alpha);
            // -1 means the picture has no tint.
            if (item.getImageTint() != -1) {
                paint.setColorFilter(new PorterDuffColorFilter(item.getImageTint(), PorterDuff.Mode.SRC_ATOP));
            }
            // The picture keeps its aspect ratio inside the element box less its margins.
            canvas.drawBitmap(item.getBitmap(), null, fitCenter(item.getBitmap(), new RectF(margin, margin, width - margin, height - margin)), paint);
        }
        canvas.restore();
    }

    /**
     * Only the horizontal bits of the gravity count; a gravity with no horizontal part, or left or
     * start, gives normal alignment.
     */
    private static Layout.Alignment alignment(int gravity) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) return Layout.Alignment.ALIGN_CENTER;
        if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) return Layout.Alignment.ALIGN_OPPOSITE;
        return Layout.Alignment.ALIGN_NORMAL;
    }
}
