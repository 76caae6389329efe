package editor.panels;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.collage.AppConfig;
import app.collage.ImageUtils;
import resources.LayoutIds;
import resources.ViewIds;

/**
 * Panel with thumbnails of the bundled template images. A tap decodes the full image and hands it
 * to onImagePicked.
 */
public abstract class TemplatePicker extends RelativeLayout {
    /**
     * title replaces the panel's heading; null keeps the layout's own.
     */
    public TemplatePicker(final Context context, AttributeSet attrs, String title) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.templatePicker, null);
        if (title != null) {
            ((TextView) view.findViewById(ViewIds.templatePickerTitle)).setText(title);
        }

        OverlayPicker.addThumbnails(context, (LinearLayout) view.findViewById(ViewIds.templatePickerContainer),
                "templates", AppConfig.TEMPLATE_FILES, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // loadAssetBitmap returns null for an unreadable asset, which adds nothing.
                        Bitmap bitmap = ImageUtils.loadAssetBitmap(context, "templates/" + v.getTag());
                        if (bitmap != null) {
                            onImagePicked(bitmap);
                        }
                    }
                });
        view.findViewById(ViewIds.templatePickerCloseButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        addView(view);
    }

    public abstract void onImagePicked(Bitmap bitmap);
    public abstract void onClose();
}
