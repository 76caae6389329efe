package editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that can outline its text (stroke) and cast a shadow, as the editor's text items
 * do. The outline is drawn under the filled text in the stroke colour.
 */
public class StrokedTextView extends AppCompatTextView {
    private boolean stroke, shadow;
    private int strokeColor, shadowColor, shadowX, shadowY, shadowWidth;
    private float strokeWidth;

    public StrokedTextView(Context context) {
        super(context);
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        applyShadow();
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
        applyShadow();
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
        applyShadow();
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        applyShadow();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        applyShadow();
    }

    /** The shadow width is the blur radius, kept at 1 or more while the shadow is on. */
    private void applyShadow() {
        if (shadow) {
            setShadowLayer(Math.max(shadowWidth, 1), shadowX, shadowY, shadowColor);
        } else {
            setShadowLayer(0, 0, 0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (stroke && layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
