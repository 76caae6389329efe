/*
 * Robolectric tests for picture items and the controls in pictureEditor. A 200 x 100 bitmap is
 * added through activity.addItem with type 1. The tests then flip, turn, resize, rotate, move,
 * tint and crop it, and check both the CollageItem values and the view that shows them. The crop
 * test follows the request that is started with code 3 and the answer that comes back from it. The
 * last test builds one saved text item and one saved picture item with
 * ImageUtils.buildCollageLayout, adds a new text item from ItemFactory, and checks that all three
 * views have the same children in the same order.
 */
package com.zalrovik.quotescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.collage.ImageUtils;
import app.model.BorderSettings;
import app.model.CollageItem;
import app.model.TemplateSettings;
import editor.StrokedTextView;
import editor.panels.ItemFactory;
import resources.ViewIds;

/** Picture items and TransformPanel; the shared building of item views. */
@RunWith(RobolectricTestRunner.class)
public class EditorPictureTest extends EditorTestBase {

    /** Adds a 200 x 100 picture as the template picker does, and returns it (fitted to 380 x 190). */
    CollageItem addPicture() {
        // The 200 x 100 bitmap is fitted so that its longer side is 380: the scale is 380 / 200 =
        // 1.9, which gives 380 x 190; layout() then gives the new views real sizes.
        activity.addItem(1, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        layout();
        // The item just added is always the last one in designItems.
        return activity.designItems.get(activity.designItems.size() - 1);
    }

    /**
     * Looks up the id only inside pictureEditor, so the same id in another panel does not match.
     */
    void click(int viewId) {
        activity.pictureEditor.findViewById(viewId).performClick();
    }

    /** Moves a panel bar as the user would, so its hook runs. */
    void drag(int viewId, int progress) {
        SeekBar bar = activity.pictureEditor.findViewById(viewId);
        bar.setProgress(progress);
        // Robolectric's shadow hands back the bar's listener, and calling it passes fromUser as
        // true, which setProgress alone does not do.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    static Bitmap shownBitmap(CollageItem item) {
        return ((BitmapDrawable) item.getImageView().getDrawable()).getBitmap();
    }

    @Test
    public void flipTurnRotateAndResizePicture() {
        CollageItem item = addPicture();
        Bitmap original = item.getBitmap();
        assertEquals(1, item.getType());
        assertEquals(380, item.getWidth());
        assertEquals(190, item.getHeight());
        // The view height is only greater than zero after the layout pass that addPicture runs.
        assertTrue(item.getImageView().getHeight() > 0);
        assertEquals(View.VISIBLE, activity.imagePanel.getVisibility());
        assertSame(original, shownBitmap(item));

        click(ViewIds.flipHorizontalButton);
        // Flipping replaces the bitmap with a new one, and the view is given that new bitmap.
        assertNotSame(original, item.getBitmap());
        assertSame(item.getBitmap(), shownBitmap(item));

        // A quarter turn swaps the bitmap's and the item's width and height.
        click(ViewIds.rotateRightButton);
        layout();
        // The 200 x 100 bitmap turns into 100 x 200, and the item turns from 380 x 190 into 190 x
        // 380.
        assertEquals(100, item.getBitmap().getWidth());
        assertEquals(190, item.getWidth());
        assertEquals(380, item.getHeight());
        // The view must follow the item's new size, which is why layout() runs first.
        assertEquals(190, item.getView().getWidth());
        assertEquals(380, item.getView().getHeight());
        assertSame(item.getBitmap(), shownBitmap(item));

        drag(ViewIds.sizeSeekBar, 50);
        layout();
        assertEquals(50, item.getSize());
        // Size 50 halves the turned item: 190 * 0.5 = 95 wide, and the view is 380 * 0.5 = 190
        // tall.
        assertEquals(95, item.getWidth());
        assertEquals(190, item.getView().getHeight());
        // Each percentage is of the size at 100, whatever the steps before it.
        drag(ViewIds.sizeSeekBar, 0);
        drag(ViewIds.sizeSeekBar, 100);
        // After 0 and then 100 the item is back at 190 x 380, so a step to 0 does not shrink the
        // base that later steps use.
        assertEquals(190, item.getWidth());
        assertEquals(380, item.getHeight());

        // The rotation bar passes on values set from code as well; Reset turns the item back.
        ((SeekBar) activity.pictureEditor.findViewById(ViewIds.rotationSeekBar)).setProgress(90);
        // Unlike the size bar, no listener call with fromUser true is needed here.
        assertEquals(90, item.getRotation(), 0.01);
        assertEquals(90, item.getView().getRotation(), 0.01);
        click(ViewIds.resetButton);
        // Reset brings both the stored rotation and the view rotation back to 0.
        assertEquals(0, item.getRotation(), 0.01);
        assertEquals(0, item.getView().getRotation(), 0.01);
    }

    @Test
    public void moveTintOpacityAndClosePicture() {
        CollageItem item = addPicture();
        // The start position, taken after fitting, is the base for the moves below.
        float left = item.getLeftPos(), top = item.getTopPos();

        click(ViewIds.moveRightButton);
        click(ViewIds.moveRightButton);
        click(ViewIds.moveLeftButton);
        click(ViewIds.moveBottomButton);
        click(ViewIds.moveBottomButton);
        click(ViewIds.moveTopButton);
        // Two steps right and one left leave one step, and one step moves 5 px; the same holds for
        // bottom and top.
        assertEquals(left + 5, item.getLeftPos(), 0.01);
        assertEquals(top + 5, item.getTopPos(), 0.01);
        // The view's x follows leftPos, within half a pixel.
        assertEquals(left + 5, item.getView().getX(), 0.5);

        // Tab one holds the tint button and the opacity bar.
        click(ViewIds.colorTabButton);
        // The tint answer comes back through dialog id 4.
        click(ViewIds.imageTintButton);
        ((ColorPickerDialogListener) activity).onColorSelected(4, Color.RED);
        assertEquals(Color.RED, item.getImageTint());
        assertNotNull(item.getImageView().getColorFilter());
        drag(ViewIds.imageOpacitySeekBar, 40);
        assertEquals(40, item.getOpacity());
        // Opacity 40 gives an alpha of 0.4 on the image view.
        assertEquals(0.4f, item.getImageView().getAlpha(), 0.001);

        // Close hides the picture panel.
        click(ViewIds.closeButton);
        assertEquals(View.GONE, activity.imagePanel.getVisibility());
    }

    @Test
    public void cropIsAnsweredAsRequestThree() {
        CollageItem item = addPicture();
        Bitmap original = item.getBitmap();
        // The size is set to 50 before cropping, yet the checks below expect the cropped picture
        // fitted to 380.
        drag(ViewIds.sizeSeekBar, 50);

        click(ViewIds.cropButton);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop screen is started for a result, with request code 3.
        assertEquals(3, crop.requestCode);
        // The picture is written to tempPhotoFile before the crop is started.
        assertTrue(activity.tempPhotoFile.exists());

        // No crop app answers here: the file keeps the picture as written, as after a full crop.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Gives the views their new sizes before they are checked.
        layout();
        Bitmap cropped = item.getBitmap();
        assertNotSame(original, cropped);
        assertSame(cropped, shownBitmap(item));
        // The cropped picture is fitted to 380 px on its longer side.
        assertEquals(380, Math.max(item.getWidth(), item.getHeight()));
        // The item keeps the orientation of the cropped bitmap: it is wider than tall exactly when
        // the bitmap is.
        assertEquals(cropped.getWidth() > cropped.getHeight(), item.getWidth() > item.getHeight());
        // The view stays where the item is, at the item's size.
        assertEquals(item.getLeftPos(), item.getView().getX(), 0.5);
        assertEquals(item.getWidth(), item.getView().getWidth());
    }

    @Test
    public void savedAndNewItemsGetTheSameViews() {
        // A text item is built by hand, as it would be read back from a saved design, with its
        // view not yet built.
        CollageItem text = new CollageItem();
        text.setType(0);
        text.setText("Saved");
        text.setWidth(200);
        text.setHeight(80);
        text.setLeftPos(30);
        CollageItem picture = new CollageItem();
        picture.setType(1);
        picture.setBitmap(Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888));
        picture.setWidth(50);
        picture.setHeight(40);
        TemplateSettings template = new TemplateSettings();
        template.setType(0);
        RelativeLayout canvas = new RelativeLayout(activity);

        // The layout is built from the list in order, so the text view becomes canvas child 0 and
        // the picture view child 1.
        ImageUtils.buildCollageLayout(activity, canvas, new ImageView(activity), new RelativeLayout(activity), template,
                new BorderSettings(), new BorderSettings(), new BorderSettings(), new ArrayList<>(Arrays.asList(text, picture)));

        assertSame(text.getView(), canvas.getChildAt(0));
        assertSame(picture.getView(), canvas.getChildAt(1));
        assertEquals("Saved", text.getTextView().getText().toString());
        assertSame(picture.getBitmap(), ((BitmapDrawable) picture.getImageView().getDrawable()).getBitmap());
        // leftPos 30 becomes the view's x.
        assertEquals(30, text.getView().getX(), 0.01);

        // Builds a new text item with ItemFactory, for comparison with the two saved items.
        CollageItem newText = new ItemFactory().createItem(activity, 0, null);
        for (CollageItem item : Arrays.asList(text, picture, newText)) {
            // The first child holds the content; the delete, edit and move buttons follow.
            RelativeLayout content = (RelativeLayout) item.getView().getChildAt(0);
            // A type 0 item must hold its text view there; any other type holds its image view.
            assertSame(item.getType() == 0 ? item.getTextView() : item.getImageView(), content.getChildAt(0));
            assertSame(item.getDeleteButton(), item.getView().getChildAt(1));
            assertSame(item.getEditButton(), item.getView().getChildAt(2));
            assertSame(item.getMoveHandle(), item.getView().getChildAt(3));
        }
        // New text items use StrokedTextView for their text.
        assertTrue(newText.getTextView() instanceof StrokedTextView);
        // The view's layout width is set from the item's width.
        assertEquals(newText.getWidth(), newText.getView().getLayoutParams().width);
    }
}
