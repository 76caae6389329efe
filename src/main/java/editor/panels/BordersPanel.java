/*
 * Builds a border-picking panel: a row of bundled border thumbnails, an on/off switch, opacity and
 * thickness bars, a colour button and a clear button, all inflated from one layout and added as
 * this view's only child. User actions reach subclasses only through the abstract hooks.
 * setDetails pushes a saved BorderSettings back into the controls. Picking a thumbnail switches
 * the border on and enables the other controls, the same state an enabled BorderSettings produces
 * in setDetails.
 */
package editor.panels;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import app.collage.AppConfig;
import app.model.BorderSettings;
import resources.LayoutIds;
import resources.ViewIds;

public abstract class BordersPanel extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    SeekBar thicknessSeekBar, opacitySeekBar;
    ImageView borderPreview;
    Switch borderSwitch;
    RelativeLayout colorButton, clearButton;
    LinearLayout bordersContainer;
    Context context;
    TextView titleLabel;
    /**
     * thickness becomes the thickness bar's maximum, while opacity is always out of 100. The
     * layout is inflated without a parent and attached only at the end by addView.
     */
    public BordersPanel(Context context, AttributeSet attrs, int thickness) {
        super(context, attrs);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.bordersPanel, null);
        thicknessSeekBar = view.findViewById(ViewIds.borderThicknessSeekBar);
        opacitySeekBar = view.findViewById(ViewIds.borderOpacitySeekBar);
        borderSwitch = view.findViewById(ViewIds.borderSwitch);
        colorButton = view.findViewById(ViewIds.borderColorButton);
        clearButton = view.findViewById(ViewIds.borderClearButton);
        borderPreview = view.findViewById(ViewIds.borderPreview);
        titleLabel = view.findViewById(ViewIds.borderTitleLabel);

        titleLabel.setText("Borders");

        // bordersContainer must be looked up before populateBorders runs below, because every
        // thumbnail is added to it.
        bordersContainer = view.findViewById(ViewIds.bordersContainer);

        thicknessSeekBar.setMax(thickness);
        opacitySeekBar.setMax(100);
        thicknessSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        colorButton.setOnClickListener(this);
        // The switch listener only forwards the new state. Enabling or disabling the bars and the
        // clear button is done by thumbnail clicks and by setDetails.
        borderSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onEnabledChanged(isChecked);
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBorder();
            }
        });
        populateBorders();
        addView(view);
    }
    public abstract void onBorderSelected(String borderPath);
    public abstract void openColorPicker();
    public abstract void onEnabledChanged(boolean enabled);
    public abstract void onOpacityChanged(int opacity);
    public abstract void onThicknessChanged(int thickness);
    public abstract void clearBorder();

    /**
     * Adds one thumbnail for each entry of AppConfig.borderAssets, in array order. Each item's tag
     * is its index, which is read back on click to find the asset name. An empty array adds
     * nothing.
     */
    public void populateBorders() {
        for (int i = 0; i < AppConfig.borderAssets.length; i++) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Thumbnails are decoded at 120 x 120 pixels and are not written to Glide's disk
            // cache.
            RequestOptions options = new RequestOptions();
            options.override(120, 120);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            View view = inflater.inflate(LayoutIds.borderItem, null);
            ImageView borderMainImage = view.findViewById(ViewIds.itemImage);
            view.setTag(i);

            Glide.with(context).load(Uri.parse("file:///android_asset"
                    + File.separator + "frames/borders"
                    + File.separator + AppConfig.borderAssets[i])).apply(options).into(borderMainImage);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBorderSelected(AppConfig.borderAssets[Integer.parseInt(view.getTag().toString())]);
                    // setChecked fires onEnabledChanged(true) only when the switch was off, so
                    // choosing a second border does not repeat that call.
                    borderSwitch.setChecked(true);
                    opacitySeekBar.setEnabled(true);
                    thicknessSeekBar.setEnabled(true);
                    clearButton.setEnabled(true);
                }
            });
            bordersContainer.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.borderColorButton) {
            openColorPicker();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int viewId = seekBar.getId();
        if (viewId == ViewIds.borderOpacitySeekBar) {
            onOpacityChanged(progress);
        } else if (viewId == ViewIds.borderThicknessSeekBar && fromUser) {
            onThicknessChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A null argument leaves the controls as they are. For a disabled border the bar positions are
     * left unchanged and only the controls are switched off. setChecked calls onEnabledChanged
     * whenever the switch state actually changes.
     */
    public void setDetails(BorderSettings border) {
        if (border == null)
            return;

        if (border.isEnabled()) {
            borderSwitch.setChecked(true);
            opacitySeekBar.setEnabled(true);
            thicknessSeekBar.setEnabled(true);
            clearButton.setEnabled(true);
            // The bar clamps progress to its range, so a thickness above the constructor's limit
            // shows as the limit.
            opacitySeekBar.setProgress(border.getOpacity());
            thicknessSeekBar.setProgress(border.getThickness());
        } else {
            borderSwitch.setChecked(false);
            opacitySeekBar.setEnabled(false);
            thicknessSeekBar.setEnabled(false);
            clearButton.setEnabled(false);
        }
    }
}
