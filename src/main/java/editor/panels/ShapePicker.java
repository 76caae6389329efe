/*
 * Adds a padding control to the shared overlay picker. The base constructor builds the thumbnails,
 * switch, colour and opacity controls, and leaves them disabled. This constructor then shows the
 * padding row and wires its bar. Thumbnail taps reach onShapeSelected through onAssetSelected.
 * setDetails restores padding after the base has restored the switch and opacity.
 */
package editor.panels;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.collage.AppConfig;
import app.model.BorderSettings;

/**
 * Picker for the shape overlay (assets/frames/shapes). Besides the common overlay controls it
 * shows a padding bar from 0 to maxPadding.
 */
public abstract class ShapePicker extends OverlayPicker {
    public ShapePicker(Context context, AttributeSet attrs, int maxPadding) {
        super(context, attrs, "Shapes", "frames/shapes", AppConfig.SHAPE_FILES);

        paddingRow.setVisibility(VISIBLE);
        paddingSeekBar.setMax(maxPadding);
        paddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Like opacity, every change is forwarded, including setProgress from setDetails,
                // so the stored padding is handed back to the hook.
                onPaddingChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public abstract void onShapeSelected(String shapeName);
    public abstract void onPaddingChanged(int padding);

    @Override
    void onAssetSelected(String name) {
        onShapeSelected(name);
    }

    @Override
    public void setDetails(BorderSettings settings) {
        super.setDetails(settings);
        if (settings != null && settings.isEnabled()) {
            paddingSeekBar.setProgress(settings.getPadding());
        }
    }
}
