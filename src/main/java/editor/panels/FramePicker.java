package editor.panels;

import android.content.Context;
import android.util.AttributeSet;

import app.collage.AppConfig;

/**
 * Picker for the frame overlay (assets/frames/masks) with the common overlay controls.
 */
public abstract class FramePicker extends OverlayPicker {
    public FramePicker(Context context, AttributeSet attrs) {
        super(context, attrs, "Frames", "frames/masks", AppConfig.FRAME_FILES);
    }

    public abstract void onFrameSelected(String frameName);

    @Override
    void onAssetSelected(String name) {
        onFrameSelected(name);
    }
}
