package editor.panels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.collage.ImageUtils;
import resources.LayoutIds;
import resources.ViewIds;

/**
 * Panel that builds a gradient background: a row of color stops, an add button that asks for the
 * next stop, eight direction buttons in ImageUtils.gradientOrientation's index order, and an apply
 * button that works once there are two stops.
 */
public abstract class GradientPicker extends RelativeLayout implements View.OnClickListener {
    /**
     * Arrows for orientation indices 0 to 7: TOP_BOTTOM, BOTTOM_TOP, LEFT_RIGHT, RIGHT_LEFT,
     * TL_BR, TR_BL, BL_TR, BR_TL.
     */
    static final String[] ORIENTATION_LABELS = {"\u2193", "\u2191", "\u2192", "\u2190", "\u2198", "\u2199", "\u2197", "\u2196"};
    ArrayList<Integer> colors = new ArrayList<>();
    int orientationIndex = 0;
    LinearLayout stopsContainer, orientationContainer;
    View applyButton;
    Context context;

    /**
     * title replaces the panel's heading; null keeps the layout's own.
     */
    public GradientPicker(Context context, AttributeSet attrs, String title) {
        super(context, attrs);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.gradientPicker, null);
        if (title != null) {
            ((TextView) view.findViewById(ViewIds.gradientTitle)).setText(title);
        }
        stopsContainer = view.findViewById(ViewIds.gradientStopsContainer);
        orientationContainer = view.findViewById(ViewIds.gradientOrientationContainer);
        applyButton = view.findViewById(ViewIds.gradientApplyButton);

        applyButton.setOnClickListener(this);
        view.findViewById(ViewIds.gradientAddButton).setOnClickListener(this);
        view.findViewById(ViewIds.gradientClearButton).setOnClickListener(this);
        view.findViewById(ViewIds.gradientCloseButton).setOnClickListener(this);

        // One button per orientation index; the tag is that index.
        for (int i = 0; i < ORIENTATION_LABELS.length; i++) {
            TextView button = new TextView(context);
            button.setText(ORIENTATION_LABELS[i]);
            button.setTextSize(20);
            button.setGravity(Gravity.CENTER);
            button.setTag(i);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orientationIndex = (Integer) v.getTag();
                    refresh();
                }
            });
            orientationContainer.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
        addView(view);
    }

    public abstract void onColorClick();
    public abstract void onClose();
    public abstract void onGradientSelected(int orientationIndex, GradientDrawable.Orientation orientation, int[] colors, String colorStr);

    /**
     * Shows the stored stops and direction. The list is copied, so the caller's list is not
     * changed by later adds.
     */
    public void show(ArrayList<Integer> colors, int orientationIndex) {
        this.colors = new ArrayList<>(colors);
        this.orientationIndex = orientationIndex;
        refresh();
    }

    /**
     * Appends a stop, as picked in the color dialog.
     */
    public void addColor(int color) {
        colors.add(color);
        refresh();
    }

    /**
     * Redraws the stops as swatches, marks the chosen direction, and enables apply from two stops
     * on.
     */
    void refresh() {
        stopsContainer.removeAllViews();
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int color : colors) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 4;
            stopsContainer.addView(swatch, params);
        }
        for (int i = 0; i < orientationContainer.getChildCount(); i++) {
            TextView button = (TextView) orientationContainer.getChildAt(i);
            button.setTextColor(i == orientationIndex ? Color.BLACK : Color.WHITE);
            button.setBackgroundColor(i == orientationIndex ? Color.WHITE : Color.TRANSPARENT);
        }
        applyButton.setEnabled(colors.size() >= 2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.gradientAddButton) {
            onColorClick();
        } else if (v.getId() == ViewIds.gradientClearButton) {
            colors.clear();
            refresh();
        } else if (v.getId() == ViewIds.gradientCloseButton) {
            onClose();
        } else if (v.getId() == ViewIds.gradientApplyButton && colors.size() >= 2) {
            int[] colorsArray = new int[colors.size()];
            for (int i = 0; i < colorsArray.length; i++) {
                colorsArray[i] = colors.get(i);
            }
            // "c1,c2,..." of color ints is the form renderTemplateBitmap parses back.
            onGradientSelected(orientationIndex, ImageUtils.gradientOrientation(orientationIndex),
                    colorsArray, TextUtils.join(",", colors));
        }
    }
}
