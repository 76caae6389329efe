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

import app.model.BorderSettings;
import resources.LayoutIds;
import resources.ViewIds;

/**
 * Base of ShapePicker and FramePicker: thumbnails of the images in one asset folder, an on/off
 * switch, a color button, an opacity bar (0 to 100) and a close button. The padding row of the
 * shared layout stays hidden unless a subclass shows it.
 */
public abstract class OverlayPicker extends RelativeLayout {
    Switch enabledSwitch;
    SeekBar opacitySeekBar, paddingSeekBar;
    View colorButton, paddingRow;

    /**
     * folder is the asset folder that holds names, e.g. "frames/shapes".
     */
    OverlayPicker(Context context, AttributeSet attrs, String title, String folder, String[] names) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.overlayPicker, null);
        ((TextView) view.findViewById(ViewIds.overlayPickerTitle)).setText(title);
        enabledSwitch = view.findViewById(ViewIds.overlayPickerSwitch);
        opacitySeekBar = view.findViewById(ViewIds.overlayPickerOpacitySeekBar);
        paddingSeekBar = view.findViewById(ViewIds.overlayPickerPaddingSeekBar);
        paddingRow = view.findViewById(ViewIds.overlayPickerPaddingRow);
        colorButton = view.findViewById(ViewIds.overlayPickerColorButton);

        opacitySeekBar.setMax(100);
        // Opacity is forwarded even when set from code, so setDetails hands the stored value back.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onOpacityChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        enabledSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setControlsEnabled(isChecked);
                onEnabledChanged(isChecked);
            }
        });
        colorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorPicker();
            }
        });
        view.findViewById(ViewIds.overlayPickerCloseButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        addThumbnails(context, (LinearLayout) view.findViewById(ViewIds.overlayPickerContainer), folder, names,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAssetSelected(v.getTag().toString());
                        // Choosing an image turns the overlay on. setChecked calls
                        // onEnabledChanged only when the switch was off.
                        enabledSwitch.setChecked(true);
                        setControlsEnabled(true);
                    }
                });
        setControlsEnabled(false);
        addView(view);
    }

    public abstract void onEnabledChanged(boolean enabled);
    public abstract void openColorPicker();
    public abstract void onOpacityChanged(int opacity);
    public abstract void onClose();

    /**
     * Receives the file name of the tapped thumbnail; each subclass passes it to its own hook.
     */
    abstract void onAssetSelected(String name);

    /**
     * Color, opacity and padding only act while the overlay is on.
     */
    void setControlsEnabled(boolean enabled) {
        colorButton.setEnabled(enabled);
        opacitySeekBar.setEnabled(enabled);
        paddingSeekBar.setEnabled(enabled);
    }

    /**
     * A null value is ignored. When the overlay is off, the bars keep their previous progress.
     */
    public void setDetails(BorderSettings settings) {
        if (settings == null)
            return;

        enabledSwitch.setChecked(settings.isEnabled());
        setControlsEnabled(settings.isEnabled());
        if (settings.isEnabled()) {
            opacitySeekBar.setProgress(settings.getOpacity());
        }
    }

    /**
     * Adds a 120 x 120 thumbnail for each file of assets/folder to container. Each thumbnail's tag
     * is its file name, and a tap hands the thumbnail to listener.
     */
    static void addThumbnails(Context context, LinearLayout container, String folder, String[] names, OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RequestOptions options = new RequestOptions();
        options.override(120, 120);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);

        for (String name : names) {
            View view = inflater.inflate(LayoutIds.templateItem, null);
            ImageView image = view.findViewById(ViewIds.itemImage);
            view.setTag(name);
            Glide.with(context).load(Uri.parse("file:///android_asset/" + folder + "/" + name))
                    .apply(options).into(image);
            view.setOnClickListener(listener);
            container.addView(view);
        }
    }
}
