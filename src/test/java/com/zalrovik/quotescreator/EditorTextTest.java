/*
 * Robolectric tests for text items, driven as a user would drive them. A text item is added from
 * the first tool-bar entry and its text is edited through the edit button and the input panel. It
 * is dragged and resized by sending touch events to the activity's onTouch, then deleted through a
 * confirmation dialog. The remaining tests work every control in textEditorPanel and check both
 * the CollageItem and its StrokedTextView: size, fonts, colours, underline, background, stroke,
 * shadow, spacing, alignment, rotation, moving, centring and duplicating. Colour answers are
 * passed straight to the activity's ColorPickerDialogListener with a dialog id for each colour
 * button.
 */
package com.zalrovik.quotescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.collage.AppConfig;
import app.model.CollageItem;
import editor.StrokedTextView;
import resources.StringIds;
import resources.ViewIds;

/** Text items, driven through the editor's tool bar, item buttons and TextPanel. */
@RunWith(RobolectricTestRunner.class)
public class EditorTextTest extends EditorTestBase {

    /** Taps the tool bar's first tool (Text) and returns the item it added. */
    CollageItem addText() {
        // Unlike tapTool, this does not scroll; after setup, tool 0 is already laid out as the
        // recycler's first child.
        activity.colorRecycler.getChildAt(0).performClick();
        layout();
        // The new item is the last one in designItems.
        return activity.designItems.get(activity.designItems.size() - 1);
    }

    void click(int viewId) {
        // Looks up the id only inside textEditorPanel.
        activity.textEditorPanel.findViewById(viewId).performClick();
    }

    /** Moves a panel bar as the user would, so its hook runs. */
    void drag(int viewId, int progress) {
        SeekBar bar = activity.textEditorPanel.findViewById(viewId);
        bar.setProgress(progress);
        // Robolectric's shadow hands back the bar's listener, and calling it passes fromUser as
        // true, which setProgress alone does not do.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    void touch(View view, int action, float x, float y) {
        // The event goes straight to the activity's onTouch with the given view, with down time,
        // event time and meta state all 0.
        activity.onTouch(view, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void addTextAndEditItThroughTheEditButton() {
        CollageItem item = addText();
        // The default text is read from resources, so the check does not depend on the language.
        String defaultText = activity.getString(StringIds.defaultText);

        assertEquals(0, item.getType());
        assertEquals(defaultText, item.getTextView().getText().toString());
        // It is the only item, so its view is canvas child 0.
        assertSame(item.getView(), activity.canvasLayout.getChildAt(0));
        assertEquals(View.VISIBLE, activity.textPanelLayout.getVisibility());
        assertEquals(View.VISIBLE, item.getEditButton().getVisibility());

        // The default text is not put into the field.
        item.getEditButton().performClick();
        assertEquals(View.VISIBLE, activity.textInputPanel.getVisibility());
        // The field is empty although the item still shows the default text.
        assertEquals("", activity.quoteEditText.getText().toString());

        activity.quoteEditText.setText("   ");
        activity.textConfirmArea.performClick();
        // Text of spaces only is refused with the toast "Enter Quote"; the panel stays open and
        // the item keeps its text.
        assertEquals("Enter Quote", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.textInputPanel.getVisibility());
        assertEquals(defaultText, item.getText());

        activity.quoteEditText.setText("  Stay kind  ");
        activity.textConfirmArea.performClick();
        // Spaces at both ends are trimmed before the text is stored and shown.
        assertEquals("Stay kind", item.getText());
        assertEquals("Stay kind", item.getTextView().getText().toString());
        assertEquals(View.GONE, activity.textInputPanel.getVisibility());
    }

    @Test
    public void dragResizeAndDeleteText() {
        CollageItem item = addText();
        View view = item.getView();
        float x = view.getX(), y = view.getY();
        int width = view.getWidth(), height = view.getHeight();

        // Down at (10, 10) and move to (40, 30) is a drag of 30 right and 20 down.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        // The layout pass comes before UP, so the view has been placed by the time the position is
        // checked.
        layout();
        touch(view, MotionEvent.ACTION_UP, 40, 30);
        // The item moves by the drag itself: x + 30 and y + 20.
        assertEquals(x + 30, item.getLeftPos(), 0.5);
        assertEquals(y + 20, item.getTopPos(), 0.5);
        assertEquals(x + 30, view.getX(), 0.5);

        View handle = item.getMoveHandle();
        // A drag of (40, 15) on the move handle resizes the item instead of moving it.
        touch(handle, MotionEvent.ACTION_DOWN, 100, 100);
        touch(handle, MotionEvent.ACTION_MOVE, 140, 115);
        layout();
        touch(handle, MotionEvent.ACTION_UP, 140, 115);
        // Width and height grow by the drag: width + 40 and height + 15.
        assertEquals(width + 40, item.getWidth());
        assertEquals(height + 15, item.getHeight());
        assertEquals(width + 40, view.getWidth());

        // Delete first asks for confirmation; the item is removed only when the dialog's positive
        // button is pressed.
        item.getDeleteButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout();
        // The item is removed from designItems and from the canvas, and the text panel closes.
        assertTrue(activity.designItems.isEmpty());
        assertEquals(-1, activity.canvasLayout.indexOfChild(view));
        assertEquals(View.GONE, activity.textPanelLayout.getVisibility());
    }

    @Test
    public void sizeFontsAndColours() throws Exception {
        CollageItem item = addText();
        StrokedTextView textView = item.getTextView();
        float scaledDensity = activity.getResources().getDisplayMetrics().scaledDensity;
        TextView sizeLabel = activity.textEditorPanel.findViewById(ViewIds.textSizeLabel);

        // Two taps on plus and one on minus leave one step up, ending at 25.
        click(ViewIds.textSizePlusButton);
        click(ViewIds.textSizePlusButton);
        click(ViewIds.textSizeMinusButton);
        assertEquals(25, item.getFontSize());
        // The view's text size is in pixels: 25 times scaledDensity.
        assertEquals(25 * scaledDensity, textView.getTextSize(), 0.01);
        assertEquals("25", sizeLabel.getText().toString());
        // The size bar starts at 4, so progress 32 gives size 36.
        drag(ViewIds.textSizeSeekBar, 36 - 4);
        assertEquals(36, item.getFontSize());
        assertEquals(36 * scaledDensity, textView.getTextSize(), 0.01);

        // Entry 2 is the first bundled font file, after the two built-in typefaces.
        LinearLayout fonts = activity.textEditorPanel.findViewById(ViewIds.textFontsContainer);
        fonts.getChildAt(2).performClick();
        // Bundled fonts are stored with source 0 and their entry index.
        assertEquals(0, item.getFontSource());
        assertEquals(2, item.getFontIndex());
        assertSame(item.getTypeface(), textView.getTypeface());

        // A font file in the user fonts folder is listed after refresh and chosen by its path.
        File folder = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + AppConfig.fontsFolder);
        folder.mkdirs();
        File fontFile = new File(folder, "user.ttf");
        // A bundled asset is copied so that the user folder holds a real, loadable font file.
        try (InputStream in = activity.getAssets().open("fonts/serif.ttf"); OutputStream out = new FileOutputStream(fontFile)) {
            in.transferTo(out);
        }
        // The list is only read again on refresh; after it, the count is FONT_FILES.length + 1 and
        // the user file is the last entry.
        activity.textEditorPanel.refresh();
        assertEquals(AppConfig.FONT_FILES.length + 1, fonts.getChildCount());
        fonts.getChildAt(AppConfig.FONT_FILES.length).performClick();
        // User fonts are stored with source 1 and their absolute path instead of an index.
        assertEquals(1, item.getFontSource());
        assertEquals(fontFile.getAbsolutePath(), item.getFontPath());
        assertSame(item.getTypeface(), textView.getTypeface());

        // Swatch 2 is red; the colour dialog's answer arrives through the activity.
        ((LinearLayout) activity.textEditorPanel.findViewById(ViewIds.textSwatchesContainer)).getChildAt(2).performClick();
        assertEquals(Color.RED, item.getColor());
        assertEquals(Color.RED, textView.getCurrentTextColor());
        // The colour button's answer comes back with dialog id 0.
        click(ViewIds.textColorButton);
        ((ColorPickerDialogListener) activity).onColorSelected(0, Color.BLUE);
        assertEquals(Color.BLUE, item.getColor());
        assertEquals(Color.BLUE, textView.getCurrentTextColor());
    }

    @Test
    public void underlineBackgroundStrokeShadowSpacingAndAlignment() {
        CollageItem item = addText();
        StrokedTextView textView = item.getTextView();

        click(ViewIds.textUnderlineButton);
        assertTrue(item.isUnderlined());
        // Underline sets the paint's UNDERLINE_TEXT_FLAG.
        assertTrue((textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        // The background switch is turned on first, then its colour is answered through dialog id
        // 3 and applied as a ColorDrawable.
        click(ViewIds.textBackgroundSwitch);
        click(ViewIds.textBackgroundColorButton);
        ((ColorPickerDialogListener) activity).onColorSelected(3, Color.YELLOW);
        assertTrue(item.isBackgroundEnabled());
        assertEquals(Color.YELLOW, item.getBgColor());
        assertEquals(Color.YELLOW, ((ColorDrawable) textView.getBackground()).getColor());

        click(ViewIds.textStrokeSwitch);
        // Stroke width 6 is checked on the item only.
        drag(ViewIds.textStrokeWidthSeekBar, 6);
        assertTrue(item.isStrokeEnabled());
        assertEquals(6, item.getStrokeWidth());

        click(ViewIds.textShadowSwitch);
        drag(ViewIds.textShadowWidthSeekBar, 8);
        // The shadow offset bars are centred at 20: progress 24 gives dx 4, and progress 17 gives
        // dy -3; the radius bar has no offset, so 8 gives radius 8.
        drag(ViewIds.textShadowXSeekBar, 20 + 4);
        drag(ViewIds.textShadowYSeekBar, 20 - 3);
        assertTrue(item.isShadowEnabled());
        assertEquals(8, textView.getShadowRadius(), 0.01);
        assertEquals(4, textView.getShadowDx(), 0.01);
        assertEquals(-3, textView.getShadowDy(), 0.01);

        // Line spacing 12 is applied as 12 px of extra spacing.
        drag(ViewIds.textLineSpacingSeekBar, 12);
        assertEquals(12, item.getLineSpacing());
        assertEquals(12, textView.getLineSpacingExtra(), 0.01);

        click(ViewIds.textAlignRightButton);
        assertEquals(Gravity.RIGHT, item.getAlignment());
        // Only the horizontal part of the view's gravity is checked.
        assertEquals(Gravity.RIGHT, textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Showing the item again leaves it as it is and shows its values.
        activity.textEditorPanel.setDetails(item);
        // setDetails keeps the shadow on and its offset of 4, and moves the spacing bar to the
        // item's 12.
        assertTrue(item.isShadowEnabled());
        assertEquals(4, item.getShadowX());
        assertEquals(12, ((SeekBar) activity.textEditorPanel.findViewById(ViewIds.textLineSpacingSeekBar)).getProgress());
    }

    @Test
    public void rotateMoveCentreAndDuplicateText() {
        CollageItem item = addText();
        View view = item.getView();

        // Rotation 30 is stored and applied to the whole item view.
        drag(ViewIds.textRotationSeekBar, 30);
        assertEquals(30, item.getRotation(), 0.01);
        assertEquals(30, view.getRotation(), 0.01);

        float left = item.getLeftPos(), top = item.getTopPos();
        // Each move button steps 5 px: one step right, and two down with one up, leave +5 on each
        // axis.
        click(ViewIds.textMoveRightButton);
        click(ViewIds.textMoveDownButton);
        click(ViewIds.textMoveDownButton);
        click(ViewIds.textMoveUpButton);
        assertEquals(left + 5, item.getLeftPos(), 0.01);
        assertEquals(top + 5, item.getTopPos(), 0.01);
        click(ViewIds.textMoveLeftButton);
        // One step left brings x back to the start.
        assertEquals(left, view.getX(), 0.5);

        click(ViewIds.textCenterHorizontalButton);
        click(ViewIds.textCenterVerticalButton);
        // Both centre formulas use activity.screenWidth with integer division; the horizontal one
        // halves the measured view width, and the vertical one halves the item's height.
        assertEquals(activity.screenWidth / 2 - view.getMeasuredWidth() / 2, item.getLeftPos(), 0.01);
        assertEquals(activity.screenWidth / 2 - item.getHeight() / 2, item.getTopPos(), 0.01);
        assertEquals(item.getLeftPos(), view.getX(), 0.5);

        // The size goes up to 25 before duplicating, to show that the copy carries the font size.
        click(ViewIds.textSizePlusButton);
        click(ViewIds.textDuplicateButton);
        layout();
        // The copy is added as the second item and becomes the selected one.
        assertEquals(2, activity.designItems.size());
        CollageItem copy = activity.designItems.get(1);
        assertEquals(1, activity.selectedIndex);
        assertSame(copy.getView(), activity.canvasLayout.getChildAt(1));
        // The copy gets its own text view, with the same text.
        assertNotSame(item.getTextView(), copy.getTextView());
        assertEquals(item.getText(), copy.getTextView().getText().toString());
        assertEquals(25, copy.getFontSize());
        assertEquals(30, copy.getView().getRotation(), 0.01);
        // The copy keeps the rotation of 30 and is placed 20 px to the right of and below the
        // original.
        assertEquals(item.getLeftPos() + 20, copy.getLeftPos(), 0.01);
        assertEquals(item.getTopPos() + 20, copy.getView().getY(), 0.5);
    }
}
