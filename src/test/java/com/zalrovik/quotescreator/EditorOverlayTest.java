/*
 * Robolectric tests for the shape, frame and texture overlays, the image picker and image sharing,
 * each run against a new editor activity set up by the base class. Each overlay test taps a
 * tool-bar tool to open its panel and taps a thumbnail to choose an overlay. It then sends colour
 * answers straight to the activity's ColorPickerDialogListener and moves the panel's bars and
 * switch. It checks both the stored settings object and the ImageView that shows the overlay. The
 * colour answers use dialog ids 8, 9 and 10, and the assertions show that each id reaches a
 * different overlay's settings.
 */
package com.zalrovik.quotescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.zalrovik.quotescreator.simplecropimage.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.collage.AppConfig;
import app.model.CollageItem;
import resources.ViewIds;

/** Shape (tool 3), frame (tool 4) and texture (tool 5) overlays; the image picker (tool 6); sharing. */
@RunWith(RobolectricTestRunner.class)
public class EditorOverlayTest extends EditorTestBase {

    /**
     * Clicks the child at index in the LinearLayout with containerId inside panel; an index past
     * the last child makes getChildAt return null and the click throws.
     */
    static void tapThumbnail(View panel, int containerId, int index) {
        ((LinearLayout) panel.findViewById(containerId)).getChildAt(index).performClick();
    }

    static Bitmap shown(ImageView image) {
        // Assumes the view holds a BitmapDrawable; any other drawable fails the cast, and no
        // drawable at all throws on the null.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void shapePickColourOpacityPaddingAndOff() {
        // Tool 3 opens the shape panel, which is shown inside the view the activity names
        // lineSpacingPanel.
        tapTool(3);
        assertEquals(View.VISIBLE, activity.lineSpacingPanel.getVisibility());

        tapThumbnail(activity.shapePicker, ViewIds.overlayPickerContainer, 1);
        assertEquals(AppConfig.SHAPE_FILES[1], activity.shapeSettings.getName());
        assertEquals(View.VISIBLE, activity.shapeImage.getVisibility());
        // assertSame, not assertEquals: the view must show the very bitmap the activity keeps in
        // shapeBitmap.
        assertSame(activity.shapeBitmap, shown(activity.shapeImage));

        activity.shapePicker.findViewById(ViewIds.overlayPickerColorButton).performClick();
        ((ColorPickerDialogListener) activity).onColorSelected(8, Color.RED);
        // Answering with dialog id 8 stores the colour in shapeSettings and tints the image
        // through a colour filter.
        assertEquals(Color.RED, activity.shapeSettings.getColor());
        assertNotNull(activity.shapeImage.getColorFilter());

        ((SeekBar) activity.shapePicker.findViewById(ViewIds.overlayPickerOpacitySeekBar)).setProgress(50);
        ((SeekBar) activity.shapePicker.findViewById(ViewIds.overlayPickerPaddingSeekBar)).setProgress(30);
        // These two bars act on a plain setProgress from code, so no listener call is needed;
        // progress 50 stores opacity 50 and sets alpha 50 / 100 = 0.5.
        assertEquals(50, activity.shapeSettings.getOpacity());
        assertEquals(0.5f, activity.shapeImage.getAlpha(), 0.001);
        assertEquals(30, activity.shapeSettings.getPadding());
        // Padding 30 is applied to the shape image as 30 px of view padding, checked here on the
        // left side.
        assertEquals(30, activity.shapeImage.getPaddingLeft());

        // The switch turns the shape off, which hides its image rather than clearing the chosen
        // shape.
        activity.shapePicker.findViewById(ViewIds.overlayPickerSwitch).performClick();
        assertFalse(activity.shapeSettings.isEnabled());
        assertEquals(View.GONE, activity.shapeImage.getVisibility());
        // Closing the picker hides the whole panel that tool 3 opened.
        activity.shapePicker.findViewById(ViewIds.overlayPickerCloseButton).performClick();
        assertEquals(View.GONE, activity.lineSpacingPanel.getVisibility());
    }

    @Test
    public void framePickColourAndOpacity() {
        // Tool 4 opens the frame panel inside decorationPanel.
        tapTool(4);
        assertEquals(View.VISIBLE, activity.decorationPanel.getVisibility());
        // Frames have no padding.
        assertEquals(View.GONE, activity.framePicker.findViewById(ViewIds.overlayPickerPaddingRow).getVisibility());

        // Thumbnail 0 chooses the first entry of FRAME_FILES.
        tapThumbnail(activity.framePicker, ViewIds.overlayPickerContainer, 0);
        assertEquals(AppConfig.FRAME_FILES[0], activity.frameSettings.getName());
        assertEquals(View.VISIBLE, activity.frameImage.getVisibility());
        assertSame(activity.frameBitmap, shown(activity.frameImage));

        ((ColorPickerDialogListener) activity).onColorSelected(9, Color.GREEN);
        ((SeekBar) activity.framePicker.findViewById(ViewIds.overlayPickerOpacitySeekBar)).setProgress(70);
        // Dialog id 9 reaches frameSettings even though the colour button was never tapped first.
        assertEquals(Color.GREEN, activity.frameSettings.getColor());
        assertEquals(70, activity.frameSettings.getOpacity());
        // Opacity 70 gives an alpha of 0.7 on the frame image.
        assertEquals(0.7f, activity.frameImage.getAlpha(), 0.001);
    }

    @Test
    public void texturePickColourOpacityThicknessAndOff() {
        tapTool(5);
        assertEquals(View.VISIBLE, activity.texturePanel.getVisibility());

        // The texture panel lays out its thumbnails in bordersContainer, not in the overlay picker
        // container used by the shape and frame panels.
        tapThumbnail(activity.texturePicker, ViewIds.bordersContainer, 1);
        assertEquals(AppConfig.TEXTURE_FILES[1], activity.textureSettings.getName());
        assertEquals(View.VISIBLE, activity.overlayImage.getVisibility());
        assertSame(activity.textureBitmap, shown(activity.overlayImage));

        // The panel's Colour button opens dialog 10.
        activity.texturePicker.findViewById(ViewIds.borderClearButton).performClick();
        ((ColorPickerDialogListener) activity).onColorSelected(10, Color.YELLOW);
        assertEquals(Color.YELLOW, activity.textureSettings.getColor());
        assertNotNull(activity.overlayImage.getColorFilter());

        ((SeekBar) activity.texturePicker.findViewById(ViewIds.borderOpacitySeekBar)).setProgress(60);
        // Thickness follows the user's drag only.
        SeekBar thickness = activity.texturePicker.findViewById(ViewIds.borderThicknessSeekBar);
        // Unlike the opacity bar, this bar needs the listener called again, with fromUser set to
        // true, before the thickness changes.
        thickness.setProgress(25);
        shadowOf(thickness).getOnSeekBarChangeListener().onProgressChanged(thickness, 25, true);
        assertEquals(60, activity.textureSettings.getOpacity());
        assertEquals(0.6f, activity.overlayImage.getAlpha(), 0.001);
        assertEquals(25, activity.textureSettings.getThickness());
        // Thickness 25 ends up as 25 px of padding on the texture image.
        assertEquals(25, activity.overlayImage.getPaddingLeft());

        // The texture switch hides overlayImage, as the shape switch hides its own image.
        activity.texturePicker.findViewById(ViewIds.borderSwitch).performClick();
        assertEquals(View.GONE, activity.overlayImage.getVisibility());
    }

    @Test
    public void imagePickerAddsAPictureItem() {
        // Tool 6 opens the image picker in templatePanel.
        tapTool(6);
        assertEquals(View.VISIBLE, activity.templatePanel.getVisibility());

        // Tapping the first picture adds one design item and switches the editor to the picture
        // panel.
        tapThumbnail(activity.templatePicker, ViewIds.templatePickerContainer, 0);
        assertEquals(1, activity.designItems.size());
        CollageItem item = activity.designItems.get(0);
        // Type 1 marks a picture item.
        assertEquals(1, item.getType());
        assertSame(item.getBitmap(), shown(item.getImageView()));
        assertEquals(View.VISIBLE, activity.imagePanel.getVisibility());

        // Tool 6 is tapped again to reopen the picker, so that its close button can be tested.
        tapTool(6);
        activity.templatePicker.findViewById(ViewIds.templatePickerCloseButton).performClick();
        assertEquals(View.GONE, activity.templatePanel.getVisibility());
    }

    @Test
    public void shareImageToANamedApp() {
        // The file is never written; only the intent built from its path is checked.
        File file = new File(activity.getExternalFilesDir(null), "design.jpg");
        ShareUtils.shareImage(file.getAbsolutePath(), activity, "com.whatsapp");

        // Robolectric records started activities instead of launching them, and this call takes
        // the next one from that record.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI comes from the app's FileProvider authority, not from a file path.
        assertEquals(ShareUtils.FILE_PROVIDER_AUTHORITY, stream.getAuthority());
        // Only the read-grant bit is masked out, so any other flags on the intent do not affect
        // the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // An empty package name makes shareImage start a chooser instead of targeting one app.
        ShareUtils.shareImage(file.getAbsolutePath(), activity, "");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
