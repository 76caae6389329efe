/*
 * Relative layout made square from its height: children are measured against the original specs
 * first, then the layout reports its own measured height as both width and height.
 */
package com.zalrovik.quotescreator.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativiViewByHeight extends RelativeLayout {
    public SquareRelativiViewByHeight(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        setMeasuredDimension(measuredHeight, measuredHeight);
    }
}
