/*
 * Runs a design through the editor, the My Creations list, reopening, export and the save screen.
 * It checks the files, intents and model values each step leaves behind. AsyncTasks run inline and
 * sticky EventBus events are cleared first, so saves and loads finish before the next line. Each
 * test then starts from an empty bus. Designs and exported JPEGs are read back from the app's
 * downloads folder, and the exported image also from the media store.
 */
package com.zalrovik.quotescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.collage.AppConfig;
import app.model.CollageProject;

import java.io.File;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import resources.ViewIds;

/** Save a design, find it in My Creations, reopen it, export it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignFlowTest {

    @Before
    public void setUp() throws Exception {
        EditorTestBase.clearFileProviderCache();
        // AsyncTasks run on the calling thread, so a save or load has finished by the time execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Sticky events stay on the default bus from one test to the next; the export check below
        // must see only this test's project.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * A bitmap of one colour, whose size lets the test tell pictures apart after a reload.
     */
    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static void layOut(View view) {
        // 640 px wide and at most 2000 tall. A RecyclerView creates no child rows until it is
        // measured and laid out, so getChildAt(0) needs this call first.
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 640, view.getMeasuredHeight());
    }

    @Test
    public void savedDesignIsListedAndReopensWithItsItemsBackgroundAndOverlays() {
        CreateQuotes2 editor = Robolectric.buildActivity(CreateQuotes2.class).setup().get();
        // Type 0 with no bitmap adds a text item; type 1 with a bitmap adds a picture item.
        editor.addItem(0, null);
        editor.designItems.get(0).setText("Keep going");
        editor.addItem(1, solid(40, 40, Color.RED));
        editor.addItem(1, solid(30, 60, Color.BLUE));
        // Colour id 1 sets the background colour, which comes back below as templateColor.
        editor.onColorPicked(1, Color.GREEN);
        // Tool 2 opens the background panel, where the layer opacity is set to 40. Tool 3 opens
        // the shape picker.
        editor.onToolSelected(0, 2);
        ((SeekBar) editor.backgroundPicker.findViewById(ViewIds.templateOpacitySeekBar)).setProgress(40);
        editor.onToolSelected(0, 3);
        editor.shapePicker.onShapeSelected(AppConfig.SHAPE_FILES[1]);
        // This button saves the design. Idling lets any work posted to the main looper finish
        // before the list is read.
        editor.findViewById(ViewIds.actionButtons).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SavedQuotesActivity creations = Robolectric.buildActivity(SavedQuotesActivity.class).setup().get();
        RecyclerView grid = creations.findViewById(ViewIds.quotes_recycler);
        layOut(grid);
        // Exactly one saved design is listed.
        assertEquals(1, grid.getAdapter().getItemCount());
        ImageView icon = grid.getChildAt(0).findViewById(ViewIds.designPreview);
        assertNotNull(icon.getDrawable());
        View share = grid.getChildAt(0).findViewById(ViewIds.shareDesignButton);
        share.performClick();
        // Sharing a design whose icon exists opens a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(creations).getNextStartedActivity().getAction());
        icon.performClick();
        Intent reopen = shadowOf(creations).getNextStartedActivity();
        // Tapping the icon reopens the design, naming its folder inside the designs folder.
        assertNotNull(reopen.getStringExtra("folder"));
        // A design whose icon is gone has nothing to share.
        File folder = new File(creations.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + AppConfig.designsFolder, reopen.getStringExtra("folder"));
        assertTrue(new File(folder, "icon").delete());
        share.performClick();
        // With the icon file deleted, sharing starts nothing.
        assertNull(shadowOf(creations).getNextStartedActivity());

        CreateQuotes2 reopened = Robolectric.buildActivity(CreateQuotes2.class, reopen).setup().get();
        // The reopened design holds one text item and two pictures.
        assertEquals(3, reopened.designItems.size());
        assertEquals("Keep going", reopened.designItems.get(0).getText());
        // Each picture keeps its own file.
        assertEquals(40, reopened.designItems.get(1).getBitmap().getHeight());
        assertEquals(60, reopened.designItems.get(2).getBitmap().getHeight());
        // The plain background colour, the enabled shape and its file all survive the save and
        // load.
        assertEquals(0, reopened.quoteSettings.getTemplateType());
        assertEquals(Color.GREEN, reopened.quoteSettings.getTemplateColor());
        assertTrue(reopened.shapeSettings.isEnabled());
        assertEquals(AppConfig.SHAPE_FILES[1], reopened.shapeSettings.getName());
        assertEquals(View.VISIBLE, reopened.shapeImage.getVisibility());
        // Another template keeps the layer opacity the design was saved with.
        reopened.onToolSelected(0, 2);
        ((LinearLayout) reopened.backgroundPicker.findViewById(ViewIds.templatesContainer)).getChildAt(2).performClick();
        // The 40 set before saving, rather than a default, is what the new template shows.
        assertEquals(40, reopened.quoteSettings.getOverlayOpacity());
    }

    @Test
    public void exportDrawsTheDesignAndSaveScreenStoresItAndGoesHome() {
        CreateQuotes2 editor = Robolectric.buildActivity(CreateQuotes2.class).setup().get();
        // White background, then one text item in blue at font size 60, then export.
        editor.onColorPicked(1, Color.WHITE);
        editor.addItem(0, null);
        editor.onColorPicked(0, Color.BLUE);
        editor.designItems.get(0).setFontSize(60);
        editor.findViewById(ViewIds.exportButton).performClick();

        // Export leaves the drawn design in this static field.
        Bitmap design = CreateQuotes2.savedBitmap;
        assertEquals(AppConfig.CANVAS_SIZE, design.getWidth());
        // A pixel two in from the bottom-right corner shows the white background.
        assertEquals(Color.WHITE, design.getPixel(AppConfig.CANVAS_SIZE - 2, AppConfig.CANVAS_SIZE - 2));
        boolean textDrawn = false;
        // Every second pixel in both directions is scanned for a strongly blue one (blue above
        // 200, red below 80), stopping at the first. Finding one shows the text was drawn.
        for (int y = 0; y < design.getHeight() && !textDrawn; y += 2) {
            for (int x = 0; x < design.getWidth() && !textDrawn; x += 2) {
                textDrawn = Color.blue(design.getPixel(x, y)) > 200 && Color.red(design.getPixel(x, y)) < 80;
            }
        }
        assertTrue(textDrawn);
        // Export also posts the project as a sticky event for the save screen.
        assertNotNull(EventBus.getDefault().getStickyEvent(CollageProject.class));

        // Export opens the save screen.
        Intent save = shadowOf(editor).getNextStartedActivity();
        Activity saveScreen = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        // Sharing waits for the JPEG, written two seconds after the screen opens.
        shadowOf(saveScreen).clearNextStartedActivities();
        saveScreen.findViewById(ViewIds.whatsapp_button).performClick();
        // Before the JPEG exists, the share button starts nothing.
        assertNull(shadowOf(saveScreen).getNextStartedActivity());
        // Three seconds of fake time pass the two-second delay, so the JPEG and the design folder
        // are written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File jpegs = new File(saveScreen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + AppConfig.savedDesignFolder);
        // One JPEG among the saved images and one folder among the designs.
        assertEquals(1, jpegs.list().length);
        File designs = new File(saveScreen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + AppConfig.designsFolder);
        assertEquals(1, designs.list().length);
        // The Pictures copy is a JPEG of the design.
        try (Cursor copy = saveScreen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            copy.moveToFirst();
            // The media store's DATA column gives the file path of the copy.
            Bitmap jpeg = BitmapFactory.decodeFile(copy.getString(copy.getColumnIndex(MediaStore.Images.Media.DATA)));
            assertEquals(AppConfig.CANVAS_SIZE, jpeg.getWidth());
        }

        saveScreen.findViewById(ViewIds.more_button).performClick();
        // More opens a chooser, and Home returns to the home screen.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(saveScreen).getNextStartedActivity().getAction());
        saveScreen.findViewById(ViewIds.home_button).performClick();
        assertEquals(Home.class.getName(), shadowOf(saveScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
