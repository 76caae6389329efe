/*
 * Text view that sets a bold sans-serif typeface in its constructor, after the superclass has
 * applied layout attributes, so it overrides any typeface from XML.
 */
package com.zalrovik.quotescreator.customclass;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextViewTypeface2 extends AppCompatTextView {
    public CustomTextViewTypeface2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setSansSerifBold();
    }

    public void setSansSerifBold() {
        setTypeface(Typeface. SANS_SERIF, Typeface.BOLD);
    }

}
