/*
 * Image view made square from its width: normal measuring runs first, then the measured width
 * replaces the height, so a view measured 200 wide becomes 200 by 200.
 */
package com.zalrovik.quotescreator.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewByWidth extends ImageView {
    public SquareImageViewByWidth(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
