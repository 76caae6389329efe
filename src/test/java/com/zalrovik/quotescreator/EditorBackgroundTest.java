/*
 * Exercises the editor's background panel: bundled templates with blur, plain tint colours, the
 * colour layer and its opacity. It also covers gradients built stop by stop, templates read from
 * folders in the downloads directory, and a gallery photo taken through cropping into the
 * background. Each test starts with tool 2 tapped. Results are read from quoteSettings, whose type
 * field records which kind of background is in use, and from the bitmap shown in previewImage. The
 * gallery path is played out by feeding results back to the activity for the pick and crop
 * requests it starts.
 */
package com.zalrovik.quotescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.zalrovik.quotescreator.simplecropimage.ShareUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.collage.AppConfig;
import app.model.SharedBitmap;
import resources.StringIds;
import resources.ViewIds;

/** The background panel (tool 2), its gradient picker and the gallery photo path. */
@RunWith(RobolectricTestRunner.class)
public class EditorBackgroundTest extends EditorTestBase {

    @Before
    public void openBackgroundPanel() {
        // Each test starts with the background panel open, so the pickers it holds exist.
        tapTool(2);
    }

    void click(int viewId) {
        // Looks the id up inside the background picker, not the whole activity.
        activity.backgroundPicker.findViewById(viewId).performClick();
    }

    Bitmap preview() {
        // Fails with a ClassCastException if the preview holds anything other than a
        // BitmapDrawable.
        return ((BitmapDrawable) activity.previewImage.getDrawable()).getBitmap();
    }

    /** Copies a bundled template PNG into file, as a gallery or crop app would leave an image. */
    void writeImage(File file) throws Exception {
        // Creates parent folders, such as Nature under the templates folder, before writing.
        file.getParentFile().mkdirs();
        try (InputStream in = activity.getAssets().open("templates/" + AppConfig.TEMPLATE_FILES[1]);
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
    }

    @Test
    public void templateBlurTintLayerAndOpacity() {
        assertEquals(View.VISIBLE, activity.backgroundPanel.getVisibility());

        ((LinearLayout) activity.backgroundPicker.findViewById(ViewIds.templatesContainer)).getChildAt(2).performClick();
        // A bundled template sets type 1; the third child of the container is template index 2.
        assertEquals(1, activity.quoteSettings.getType());
        assertEquals(2, activity.quoteSettings.getTemplateIndex());
        // Kept so the blurred render can be compared against it.
        Bitmap template = preview();
        // The blur switch re-renders the template blurred.
        click(ViewIds.templateSwitch);
        assertTrue(activity.quoteSettings.isBlur());
        // Blur gives a new bitmap of the same width.
        assertNotEquals(template, preview());
        assertEquals(template.getWidth(), preview().getWidth());

        // The tint dialog (id 1) makes a plain colour background.
        click(ViewIds.firstTabButton);
        ((ColorPickerDialogListener) activity).onColorSelected(1, Color.RED);
        // A tint replaces the template with a plain colour (type 0), drawn at templateSize.
        assertEquals(0, activity.quoteSettings.getType());
        assertEquals(Color.RED, activity.quoteSettings.getTintColor());
        assertEquals(AppConfig.templateSize, preview().getWidth());

        // The layer colour (id 2) and opacity act on the layer over the background.
        click(ViewIds.colorPreview);
        ((ColorPickerDialogListener) activity).onColorSelected(2, Color.BLUE);
        assertEquals(Color.BLUE, activity.quoteSettings.getOverlayColor());
        // The layer and the colour swatch in the picker both take the chosen colour.
        assertEquals(Color.BLUE, ((ColorDrawable) activity.backgroundLayer.getBackground()).getColor());
        assertEquals(Color.BLUE, ((ColorDrawable) activity.backgroundPicker.findViewById(ViewIds.colorPreview).getBackground()).getColor());
        // The layer shows at the model's opacity, as the export draws it.
        assertEquals(0, activity.quoteSettings.getOverlayOpacity());
        // Opacity starts at 0, so the layer starts fully transparent.
        assertEquals(0f, activity.backgroundLayer.getAlpha(), 0.001);
        ((SeekBar) activity.backgroundPicker.findViewById(ViewIds.templateOpacitySeekBar)).setProgress(40);
        assertEquals(40, activity.quoteSettings.getOverlayOpacity());
        // The seek bar value is a percentage: 40 gives a layer alpha of 0.4.
        assertEquals(0.4f, activity.backgroundLayer.getAlpha(), 0.001);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientOfTwoColours() {
        // The second tab opens the gradient picker.
        click(ViewIds.secondTabButton);
        assertEquals(View.VISIBLE, activity.gradientPanel.getVisibility());
        View apply = activity.gradientPicker.findViewById(ViewIds.gradientApplyButton);

        // Each stop comes from the colour dialog (id 7); Apply works from two stops on.
        activity.gradientPicker.findViewById(ViewIds.gradientAddButton).performClick();
        ((ColorPickerDialogListener) activity).onColorSelected(7, Color.RED);
        // Apply stays disabled while only one stop exists.
        assertFalse(apply.isEnabled());
        ((ColorPickerDialogListener) activity).onColorSelected(7, Color.BLUE);
        ((LinearLayout) activity.gradientPicker.findViewById(ViewIds.gradientOrientationContainer)).getChildAt(2).performClick();
        apply.performClick();

        // A gradient sets type 4 and keeps the chosen orientation index.
        assertEquals(4, activity.quoteSettings.getType());
        assertEquals(2, activity.quoteSettings.getGradientOrientation());
        // The stops are stored as the colours' int values joined by commas, here
        // "-65536,-16776961".
        assertEquals(Color.RED + "," + Color.BLUE, activity.quoteSettings.getGradientColors());
        // Applying closes the gradient panel.
        assertEquals(View.GONE, activity.gradientPanel.getVisibility());
        // Index 2 runs left to right: the left corners are red, the right ones blue (a few pixels
        // in, past the rounded corner).
        Bitmap bitmap = preview();
        // The pixels are four in from the top-left and bottom-right edges, away from the rounded
        // corners.
        int left = bitmap.getPixel(4, 4), right = bitmap.getPixel(bitmap.getWidth() - 5, bitmap.getHeight() - 5);
        assertTrue(Color.red(left) > 250 && Color.blue(left) < 5);
        assertTrue(Color.blue(right) > 250 && Color.red(right) < 5);

        // Reopening shows the stored stops again.
        click(ViewIds.secondTabButton);
        // One view per stored stop is rebuilt in the stops container.
        assertEquals(2, ((LinearLayout) activity.gradientPicker.findViewById(ViewIds.gradientStopsContainer)).getChildCount());
    }

    @Test
    public void folderTemplatesListTheFirstFolderAndSkipAPlainFile() throws Exception {
        // Folder templates are read from this folder inside the app's downloads directory.
        File templates = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + AppConfig.templatesFolder);
        // The top-level file is not a folder, while leaf.png sits inside the Nature folder.
        writeImage(new File(templates, "loose.png"));
        File leaf = new File(templates, "Nature/leaf.png");
        writeImage(leaf);
        // Showing the panel again makes it read the templates folder now that files exist.
        activity.showBackgroundPanel();

        LinearLayout folderTemplates = activity.backgroundPicker.findViewById(ViewIds.folderTemplatesContainer);
        // Only the Nature folder yields an entry; the plain file at the top level adds none.
        assertEquals(1, folderTemplates.getChildCount());
        folderTemplates.getChildAt(0).performClick();
        // A folder template sets type 3 and stores the file's absolute path.
        assertEquals(3, activity.quoteSettings.getType());
        assertEquals(leaf.getAbsolutePath(), activity.quoteSettings.getTemplatePath());
    }

    @Test
    public void galleryPhotoIsCroppedIntoTheBackground() throws Exception {
        click(ViewIds.thirdTabButton);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        Intent picker = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", picker.getType());

        File picked = new File(activity.getCacheDir(), "picked.png");
        writeImage(picked);
        // Any earlier SharedBitmap is removed, so the one read below comes from this pick.
        EventBus.getDefault().removeStickyEvent(SharedBitmap.class);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The photo's square crop is handed on as the sticky SharedBitmap.
        Bitmap square = EventBus.getDefault().getStickyEvent(SharedBitmap.class).getBitmap();
        // The cropped result handed on is square.
        assertEquals(square.getWidth(), square.getHeight());

        // The photo is copied to the gallery (Robolectric's media store gives its DATA path), and
        // that copy goes to the crop screen, which writes its result back into it.
        File gallery = activity.tempPhotoFile;
        // The copy sits in a hidden folder named "." plus the app name under Pictures.
        assertTrue(gallery.getPath().contains("Pictures/." + activity.getString(StringIds.appName) + "/"));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 4 is the crop. Its input and output are the same content URI, and write
        // permission is granted so the crop app can write its result back into that file.
        assertEquals(4, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(ShareUtils.getFileUri(activity, gallery), crop.intent.getData());
        assertEquals(crop.intent.getData(), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // Writes the file as a crop app would before it returns.
        writeImage(gallery);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // A photo sets type 2, and the preview shows the very bitmap stored in quoteSettings,
        // CANVAS_SIZE pixels wide.
        assertEquals(2, activity.quoteSettings.getType());
        assertSame(activity.quoteSettings.getBitmap(), preview());
        assertEquals(AppConfig.CANVAS_SIZE, preview().getWidth());
    }
}
