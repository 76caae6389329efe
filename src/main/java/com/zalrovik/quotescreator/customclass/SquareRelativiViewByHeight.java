package com.zalrovik.quotescreator.customclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativiViewByHeight extends RelativeLayout {
    public SquareRelativiViewByHeight(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int measuredHeight = getMeasuredHeight();
        setMeasuredDimension(measuredHeight, measuredHeight);
    }
}
