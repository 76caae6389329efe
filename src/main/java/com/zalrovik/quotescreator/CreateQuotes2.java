/*
 * Runs a quote-design editor on a square canvas as wide as the screen. Users add, drag, resize and
 * restyle text and image items there, and set background, shape, frame and texture layers through
 * picker panels that are built on first use. The `designItems` list, the `selectedIndex` into it,
 * and four settings objects are the state that every panel callback and color-dialog result reads
 * and changes. `onCreate` must find the views and compute `screenWidth` and `scaleFactor` before
 * `setupEditor` runs, because `setupEditor` either rebuilds a saved design from its folder or
 * seeds a new one from a sticky `QuoteItem`. Finished work leaves in one of two ways:
 * `SaveDesignTask` writes it to a design folder, and `exportDesign` posts a bitmap and project as
 * sticky EventBus events for `SaveActivity`.
 */
package com.zalrovik.quotescreator;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listener.ItemActions;
import app.collage.AppConfig;
import app.collage.ImageUtils;
import app.model.BorderSettings;
import app.model.CollageCanvasView;
import app.model.CollageItem;
import app.model.CollageProject;
import app.model.QuoteItem;
import app.model.SharedBitmap;
import app.model.TemplateSettings;
import app.ui.adapter.TitledImageAdapter;
import app.ui.listener.ToolListener;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.premium.SubscriptionActivity;

import editor.panels.BordersPanel;
import editor.panels.FramePicker;
import editor.panels.GradientPicker;
import editor.panels.ImagePicker;
import editor.panels.ItemDuplicator;
import editor.panels.ItemFactory;
import editor.panels.ProgressHelper;
import editor.panels.ShapePicker;
import editor.panels.TemplatePicker;
import editor.panels.TemplatesPanel;
import editor.panels.TextPanel;
import editor.panels.TransformPanel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import resources.DimenIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

/**
 * Each item view and move handle shares this activity as its touch listener, and the tool strip
 * and color dialogs call back into it, so every handler works on whichever item `selectedIndex`
 * currently names.
 */
public class CreateQuotes2 extends BaseActivity implements View.OnTouchListener, View.OnClickListener, ToolListener, ItemActions {
    /**
     * File name of the scratch photo that crop and capture steps write to; `onCreate` places it in
     * the app's Downloads files directory as `tempPhotoFile`.
     */
    public static String tempPhotoName = "temp_photo.jpg";
    /**
     * When this is not empty, `onResume` adopts it as `folderName` and then clears it, so the next
     * save updates that folder instead of creating a new one; `onCreate` resets it to empty.
     */
    public static String pendingFolder;
    /**
     * One-shot flag: `onResume` clears it and refreshes the text panel; `onCreate` resets it
     * because static fields outlive one activity instance.
     */
    public static boolean needsTextPanelRefresh;
    /**
     * One-shot flag: `onResume` clears it and rebuilds the background picker.
     */
    public static boolean needsBackgroundRefresh;
    /**
     * Bitmap from the last export. Being static, it stays reachable after this activity is gone.
     */
    public static Bitmap savedBitmap;
    /**
     * Updated on every scroll of the tool strip by `RecyclerScrollListener`, together with
     * `firstVisiblePosition`.
     */
    int lastVisiblePosition;
    int firstVisiblePosition;

    /**
     * Single result handler for every color dialog this activity opens. The dialog id says which
     * target gets the color: 0 text color, 1 background tint, 2 background color, 3 text
     * background, 4 image tint, 5 stroke, 6 shadow, 7 gradient stop, 8 shape, 9 frame, 10 texture.
     * Ids 0 and 3 to 6 write to the selected item, so `selectedIndex` must still point at a valid
     * item when the dialog returns.
     */
    @Override
    public void onColorPicked(int dialogId, int color) {
        // Storing the pick as the last color makes every dialog opener, which seeds its dialog
        // from this preference, start on the color chosen most recently.
        prefs.edit().putInt(AppConfig.PREF_COLOR, color).apply();

        if (dialogId == 0) {
            designItems.get(selectedIndex).setColor(color);
            designItems.get(selectedIndex).getTextView().setTextColor(color);
        } else if (dialogId == 1) {
            // A tint always reapplies the stored background opacity and switches the background to
            // type 0, then re-renders the preview from the settings alone.
            quoteSettings.setAlpha(backgroundAlpha);
            quoteSettings.setType(0);
            quoteSettings.setTintColor(color);
            previewImage.setImageBitmap(ImageUtils.renderTemplateBitmap(context, quoteSettings));
        } else if (dialogId == 2) {
            quoteSettings.setBackColor(color);
            // The plain background color goes straight onto the layer view; `updateDetails(2)`
            // syncs the background picker, which exists here because only that picker opens dialog
            // 2.
            backgroundLayer.setBackgroundColor(color);
            updateDetails(2);
        } else if (dialogId == 3) {
            designItems.get(selectedIndex).setBgColor(color);
            designItems.get(selectedIndex).getTextView().setBackgroundColor(color);
            // Refreshing text panel controls from the model keeps them consistent with what was
            // just applied.
            updateDetails(0);
        } else if (dialogId == 4) {
            designItems.get(selectedIndex).setImageTint(color);
            // The image tint is applied as a color filter, so the item's stored bitmap stays
            // unchanged.
            designItems.get(selectedIndex).getImageView().setColorFilter(color);
        } else if (dialogId == 5) {
            designItems.get(selectedIndex).setStrokeColor(color);
            designItems.get(selectedIndex).getTextView().setStrokeColor(color);
            // The custom text view paints its own stroke, so it is redrawn to show the new color.
            designItems.get(selectedIndex).getTextView().invalidate();
            updateDetails(0);
        } else if (dialogId == 6) {
            designItems.get(selectedIndex).setShadowColor(color);
            designItems.get(selectedIndex).getTextView().setShadowColor(color);
            designItems.get(selectedIndex).getTextView().invalidate();
            updateDetails(0);
        } else if (dialogId == 7) {
            // A gradient stop is only added to the picker's working list; the background changes
            // later, when a gradient is selected.
            gradientPicker.addColor(color);
        } else if (dialogId == 8) {
            shapeSettings.setColor(color);
            // Passing false keeps the current shape bitmap and reapplies only color, opacity and
            // padding.
            refreshShapeView(false);
        } else if (dialogId == 9) {
            frameSettings.setColor(color);
            refreshFrameView(false);
        } else if (dialogId == 10) {
            textureSettings.setColor(color);
            refreshTextureView(false);
        }
    }

    /**
     * Assigned to this activity in `onCreate`, so it is null during field initialisation.
     */
    Context context;
    /**
     * Index order here is the tag value `bindItemViews` puts on each item's views, and the index
     * `selectedIndex` and the touch and delete handlers use.
     */
    ArrayList<CollageItem> designItems;
    ItemFactory itemFactory;
    SharedPreferences prefs;
    /**
     * `previewImage` shows the rendered background, and the other three image views show the
     * shape, frame and texture layers above it.
     */
    ImageView previewImage, shapeImage, frameImage, overlayImage;

    /**
     * The layouts that host the pickers, plus the text-entry overlay with its dismiss and confirm
     * areas; `lineSpacingPanel` holds the shape picker and `decorationPanel` holds the frame
     * picker.
     */
    RelativeLayout canvasLayout, templatePanel, textPanelLayout, imagePanel, backgroundPanel, backgroundLayer, textInputPanel, dismissKeyboardArea, textConfirmArea, gradientPanel, lineSpacingPanel, decorationPanel, texturePanel;
    LinearLayout bottomBar, actionButtons;
    RecyclerView colorRecycler;
    ImagePicker imagePicker;
    /**
     * Set to 0 by `handleBack` and at the start of every `onTouch`.
     */
    int dragMode = 0;
    TemplatePicker templatePicker;
    BordersPanel texturePicker;
    TransformPanel pictureEditor;
    TextPanel textEditorPanel;
    FramePicker framePicker;
    ShapePicker shapePicker;
    GradientPicker gradientPicker;
    LinearLayoutManager linearLayoutManager;
    TitledImageAdapter toolAdapter;
    /**
     * Filled only when a saved design is reopened, from the layout `ImageUtils.buildCollageLayout`
     * builds.
     */
    CollageProject project;
    /**
     * Latest decoded layer bitmaps; each refresh method puts its bitmap into the image view only
     * when asked to process it.
     */
    Bitmap textureBitmap = null, frameBitmap = null, shapeBitmap = null;
    TextView titleText;
    FrameLayout captureFrame;
    EditText quoteEditText;
    /**
     * Last panel type passed to `showPanel`; `exportDesign` uses it to restore the panel after a
     * screen capture.
     */
    int currentPanel = -1;
    /**
     * Empty for a new design; otherwise it names the saved design folder, which selects the
     * "Update" wording and the save name.
     */
    String folderName = "";
    TemplateSettings quoteSettings = null;
    BorderSettings textureSettings = null;
    File tempPhotoFile;
    ProgressHelper progressDialog;
    TemplatesPanel backgroundPicker = null;
    BorderSettings frameSettings = null, shapeSettings = null;
    /**
     * Background opacity from 0 to 100, kept apart from the model so every later background choice
     * can write it back into `quoteSettings`.
     */
    int backgroundAlpha;
    /**
     * Raw screen coordinates where a resize drag on the move handle started.
     */
    int touchDownX = 0, touchDownY = 0;
    /**
     * Ratio of the export canvas size to the screen width; for example, a canvas size of 1440 on a
     * 720 px wide screen gives 2.0. It is used to scale saved positions and panel sizes.
     */
    float scaleFactor = 0;
    /**
     * Item view size captured at `ACTION_DOWN` on the move handle; resize deltas are added to
     * these values.
     */
    int originalWidth = 0;
    int originalHeight = 0;
    /**
     * `selectedIndex` is -1 after a delete; `touchStartX` and `touchStartY` are view-local
     * coordinates where a drag began.
     */
    int selectedIndex, touchStartX, touchStartY, screenWidth, screenHeight;

    /**
     * Watches every touch passed on by `onTouch`. A double tap on a text item, type 0, opens the
     * text-entry overlay filled with that item's text.
     */
    GestureDetector gestureDetector = new GestureDetector(context, new
            GestureDetector.SimpleOnGestureListener() {
                public boolean onDoubleTap(MotionEvent e) {
                    if (designItems.get(selectedIndex).getType() == 0) {
                        // The placeholder text is not offered for editing; the field starts empty
                        // instead.
                        if (designItems.get(selectedIndex).getText().equals(context.getResources().getString(StringIds.defaultText))) {
                            quoteEditText.setText("");
                        } else {
                            quoteEditText.setText(designItems.get(selectedIndex).getText());
                        }

                        textInputPanel.setVisibility(View.VISIBLE);
                        // The field is focused before the keyboard is forced open, so typing goes
                        // into it.
                        quoteEditText.requestFocus();
                        quoteEditText.setFocusableInTouchMode(true);
                        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imgr.showSoftInput(quoteEditText, InputMethodManager.SHOW_FORCED);
                    }
                    return super.onDoubleTap(e);
                }
            });

    /**
     * Back first closes an open text-entry or gradient overlay. Only when neither is showing does
     * it offer Save or Update, Exit, or Cancel.
     */
    public void handleBack() {
        if (textInputPanel.getVisibility() == View.VISIBLE || gradientPanel.getVisibility() == View.VISIBLE) {
            dragMode = 0;
            textInputPanel.setVisibility(View.GONE);
            gradientPanel.setVisibility(View.GONE);
        } else {
            String title = "";
            String button = "";
            // An empty `folderName` means the design has never been saved.
            if (folderName.equals("")) {
                title = "Save Quote Design before exit?";
                button = "Save";
            } else {
                title = "Update Quote Design before exit?";
                button = "Update";
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(title);
            alertDialog.setPositiveButton(button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Hiding the panels also clears the selection handles, so the snapshot taken
                    // in the `SaveDesignTask` constructor does not include them.
                    showPanel(AppConfig.PanelType.NONE);
                    ManageAds.getInstance().displayAds(CreateQuotes2.this, new ManageAds.OnAdsDismiss() {
                        @Override
                        public void onAdsDismiss() {
                            // True makes the task finish the activity once the files are written.
                            new SaveDesignTask(true).execute();
                        }
                    });
                }
            });

            alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    ManageAds.getInstance().displayAdsOnLeave(CreateQuotes2.this, new ManageAds.OnAdsDismiss() {
                        @Override
                        public void onAdsDismiss() {
                            Intent intent = new Intent(CreateQuotes2.this, Home.class);
                            // These flags start `Home` as the only activity in a fresh task, so
                            // back from there does not return to the editor.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            CreateQuotes2.this.startActivity(intent);
                            finish();
                        }
                    });

                }
            });
            // Cancel only dismisses the dialog and keeps editing.
            alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        }
    }

    /**
     * Required by `ItemActions`; previews are not handled here.
     */
    @Override
    public void onPreview(int position) {

    }

    /**
     * Saves the design in two phases. The constructor draws the canvas into a bitmap on the UI
     * thread, where views may be touched, and `doInBackground` writes the project and its
     * thumbnail off that thread. The progress dialog is shown before the work and hidden after it.
     */
    class SaveDesignTask extends AsyncTask<Void, Void, Void> {
        float originX, originY;
        String designName = "";
        Bitmap designBitmap = null;
        boolean finishAfterSave;
        String designMessage = "";

        SaveDesignTask(boolean finishAfterSave) {
            this.finishAfterSave = finishAfterSave;
            originX = captureFrame.getX();
            originY = captureFrame.getY();
            // Forces the capture frame to a screen-width square at its current position, so the
            // draw covers the whole canvas.
            captureFrame.layout((int) originX, (int) originY, (int) originX + screenWidth, screenWidth + (int) originY);

            designBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
            Canvas pictureCanvas = new Canvas(designBitmap);
            captureFrame.draw(pictureCanvas);

            if (folderName.equals("")) {
                designMessage = "Design Saved";
                // A new design is named by a timestamp of fourteen digits, from year down to
                // second.
                designName = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            } else {
                designMessage = "Design Updated";
                // An existing design keeps its folder name, so the export updates it in place.
                designName = folderName;
            }
        }

        protected Void doInBackground(Void... params) {
            // This local project is separate from the `project` field; it holds the live lists and
            // settings at the moment of saving.
            CollageProject project = new CollageProject();
            project.setItems(designItems);
            project.setQuoteSettings(quoteSettings);
            project.setShapeSettings(shapeSettings);
            project.setFrameSettings(frameSettings);
            project.setTextureSettings(textureSettings);
            // The thumbnail is half the screen width; for example, a 1080 px capture is saved at
            // 540 by 540.
            ImageUtils.exportProject(context, project, designName, ImageUtils.scaleBitmap(designBitmap, screenWidth / 2, screenWidth / 2), null, designMessage);
            return null;
        }

        /**
         * Runs on the UI thread after the files are written.
         */
        protected void onPostExecute(Void result) {
            progressDialog.hide();
            if (finishAfterSave) {
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

    }

    /**
     * Builds default settings and the text and image panels, then either reopens the design in
     * `folderName` or starts a new one. It relies on `onCreate` having found the views and set
     * `scaleFactor` and `folderName` first.
     */
    public void setupEditor() {
        itemFactory = new ItemFactory();

        quoteSettings = new TemplateSettings();
        // A new design starts as background type 0, white tint, black back color, and no gradient.
        quoteSettings.setType(0);
        quoteSettings.setTintColor(Color.parseColor("#ffffff"));
        quoteSettings.setBackColor(Color.parseColor("#000000"));
        quoteSettings.setGradientColors("");
        quoteSettings.setGradientOrientation(0);
        // The layer over the background starts at the model's opacity, as a reopened design does.
        backgroundLayer.setAlpha(quoteSettings.getOverlayOpacity() / 100f);

        shapeSettings = new BorderSettings();
        shapeSettings.setEnabled(false);
        shapeSettings.setColor(Color.BLACK);
        shapeSettings.setAssetName(AppConfig.SHAPE_FILES[0]);
        shapeSettings.setOpacity(100);
        // Padding is given at canvas scale; for example, a `scaleFactor` of 1.5 gives 90.
        shapeSettings.setPadding((int) (60 * scaleFactor));

        frameSettings = new BorderSettings();
        frameSettings.setEnabled(false);
        frameSettings.setColor(Color.BLACK);
        frameSettings.setAssetName(AppConfig.FRAME_FILES[0]);
        frameSettings.setOpacity(100);

        textureSettings = new BorderSettings();
        textureSettings.setEnabled(false);
        textureSettings.setColor(Color.BLACK);
        textureSettings.setAssetName(AppConfig.TEXTURE_FILES[0]);
        textureSettings.setOpacity(100);

        // Text panel callbacks apply each control to both the selected item's model and its text
        // view, so saving and display agree. Apart from `onFontSizeChanged`, they assume
        // `selectedIndex` points at a valid text item.
        textEditorPanel = new TextPanel(context, null, null) {
            public void onFontSizeChanged(int fontSize) {
                if (selectedIndex < designItems.size()) {
                    designItems.get(selectedIndex).setFontSize(fontSize);
                    designItems.get(selectedIndex).getTextView().setTextSize(designItems.get(selectedIndex).getFontSize());
                }
            }

            public void onFontSizeDecrease() {
                // Font size steps by 1 between limits: above 4 it can shrink, so 5 becomes 4 and 4
                // stays 4; below 200 it can grow.
                if (designItems.get(selectedIndex).getFontSize() > 4) {
                    designItems.get(selectedIndex).setFontSize(designItems.get(selectedIndex).getFontSize() - 1);
                    designItems.get(selectedIndex).getTextView().setTextSize(designItems.get(selectedIndex).getFontSize());
                    updateDetails(0);
                }
            }

            @Override
            public void onFontSizeIncrease() {
                if (designItems.get(selectedIndex).getFontSize() < 200) {
                    designItems.get(selectedIndex).setFontSize(designItems.get(selectedIndex).getFontSize() + 1);
                    designItems.get(selectedIndex).getTextView().setTextSize(designItems.get(selectedIndex).getFontSize());
                    updateDetails(0);
                }
            }

            public void onUnderlineToggled() {
                if (designItems.get(selectedIndex).isUnderlined()) {
                    designItems.get(selectedIndex).setUnderlined(false);
                    // Clearing with `& ~flag` and setting with `| flag` toggles only the underline
                    // bit and keeps the other paint flags.
                    designItems.get(selectedIndex).getTextView().setPaintFlags(designItems.get(selectedIndex).getTextView().getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                } else {
                    designItems.get(selectedIndex).setUnderlined(true);
                    designItems.get(selectedIndex).getTextView().setPaintFlags(designItems.get(selectedIndex).getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }

            @Override
            public void onBackgroundToggled(boolean isChecked) {
                designItems.get(selectedIndex).setBackgroundEnabled(isChecked);
                if (isChecked) {
                    // Turning the background on restores the stored `bgColor`; turning it off only
                    // makes the view transparent, so the color survives.
                    designItems.get(selectedIndex).getTextView().setBackgroundColor(designItems.get(selectedIndex).getBgColor());
                } else {
                    designItems.get(selectedIndex).getTextView().setBackgroundColor(Color.TRANSPARENT);
                }

                updateDetails(0);
            }

            @Override
            public void onShadowToggled(boolean isChecked) {
                designItems.get(selectedIndex).setShadowEnabled(isChecked);

                if (isChecked) {
                    // Re-enabling the shadow reapplies the stored width and color from the model.
                    designItems.get(selectedIndex).getTextView().setShadow(isChecked);
                    designItems.get(selectedIndex).getTextView().setShadowWidth((int) designItems.get(selectedIndex).getShadowWidth());
                    designItems.get(selectedIndex).getTextView().setShadowColor(designItems.get(selectedIndex).getShadowColor());
                } else {
                    designItems.get(selectedIndex).getTextView().setShadow(false);
                }

                designItems.get(selectedIndex).getTextView().invalidate();
                updateDetails(0);
            }

            @Override
            public void onStrokeToggled(boolean isChecked) {
                designItems.get(selectedIndex).setStrokeEnabled(isChecked);

                if (isChecked) {
                    designItems.get(selectedIndex).getTextView().setStrokeColor(designItems.get(selectedIndex).getStrokeColor());
                    designItems.get(selectedIndex).getTextView().setStrokeWidth(designItems.get(selectedIndex).getStrokeWidth());
                    // The stroke color and width are set before stroke is switched on, so the
                    // first redraw already uses them.
                    designItems.get(selectedIndex).getTextView().setStroke(isChecked);
                    designItems.get(selectedIndex).getTextView().invalidate();
                } else {
                    designItems.get(selectedIndex).getTextView().setStroke(isChecked);
                    designItems.get(selectedIndex).getTextView().invalidate();
                }
                updateDetails(0);
            }

            public void onCenterHorizontal() {
                // The left edge comes from half the canvas width minus half the measured view
                // width; for example, 1080 and 400 give 340.
                designItems.get(selectedIndex).setLeftPos(screenWidth / 2 - designItems.get(selectedIndex).getView().getMeasuredWidth() / 2);
                designItems.get(selectedIndex).getView().setX(designItems.get(selectedIndex).getLeftPos());
            }

            public void onCenterVertical() {
                // The canvas is a square of `screenWidth`, so the vertical center also uses
                // `screenWidth`; this uses the model's stored height.
                designItems.get(selectedIndex).setTopPos(screenWidth / 2 - designItems.get(selectedIndex).getHeight() / 2);
                designItems.get(selectedIndex).getView().setY(designItems.get(selectedIndex).getTopPos());
            }

            public void onGravityChanged(int gravity) {
                designItems.get(selectedIndex).setAlignment(gravity);
                designItems.get(selectedIndex).getTextView().setGravity(gravity);
            }

            public void onClose() {
                showPanel(AppConfig.PanelType.NONE);
            }

            public void onTextColorChanged(int color) {
                designItems.get(selectedIndex).setColor(color);
                designItems.get(selectedIndex).getTextView().setTextColor(color);

            }

            @Override
            public void onTextColorClick() {
                // Dialog id 0 routes the result to text color in `onColorPicked`; the dialog opens
                // on the last picked color, or on the fallback when none is stored, without an
                // alpha slider.
                ColorPickerDialog.newBuilder().setDialogId(0).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                        .setShowAlphaSlider(false).show(CreateQuotes2.this);
            }

            // The copy is appended, selected, and placed on the canvas. Its tags are then
            // renumbered, and the panel for its type is shown.
            public void onDuplicate() {
                ItemDuplicator itemDuplicator = new ItemDuplicator();
                CollageItem item = itemDuplicator.duplicate(context, designItems.get(selectedIndex));
                designItems.add(item);
                selectedIndex = designItems.size() - 1;
                canvasLayout.addView(item.getView());
                bindItemViews();
                highlightItem(selectedIndex);
                showPanel(item.getType());
            }

            public void onFontSelected(Typeface font, int fontIndex) {
                // Font source 0 pairs with a built-in font index, and source 1 pairs with a font
                // path, as `onFontSelectedByName` sets.
                designItems.get(selectedIndex).setFontSource(0);
                designItems.get(selectedIndex).setFontIndex(fontIndex);
                designItems.get(selectedIndex).setTypeface(font);
                designItems.get(selectedIndex).getTextView().setTypeface(font);

            }

            @Override
            public void onBackgroundColorClick() {
                ColorPickerDialog.newBuilder().setDialogId(3).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                        .setShowAlphaSlider(false).show(CreateQuotes2.this);
            }

            @Override
            public void onFontSelectedByName(Typeface font, String path) {
                designItems.get(selectedIndex).setFontSource(1);
                designItems.get(selectedIndex).setFontPath(path);
                designItems.get(selectedIndex).setTypeface(font);
                designItems.get(selectedIndex).getTextView().setTypeface(font);
            }

            @Override
            public void onShadowColorClick() {
                ColorPickerDialog.newBuilder().setDialogId(6).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                        .setShowAlphaSlider(false).show(CreateQuotes2.this);


            }

            @Override
            public void onStrokeColorClick() {
                ColorPickerDialog.newBuilder().setDialogId(5).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                        .setShowAlphaSlider(false).show(CreateQuotes2.this);


            }

            public void onLineSpacingChanged(int spacing) {
                // The first argument is extra spacing added to each line, and the multiplier of
                // 1.0 keeps the font's own spacing.
                designItems.get(selectedIndex).getTextView().setLineSpacing(spacing, 1.0f);
                designItems.get(selectedIndex).setLineSpacing(spacing);
            }

            public void onShadowWidthChanged(int width) {
                designItems.get(selectedIndex).setShadowWidth(width);
                designItems.get(selectedIndex).getTextView().setShadowWidth(width);
                designItems.get(selectedIndex).getTextView().invalidate();
            }

            public void onShadowYChanged(int offset) {
                designItems.get(selectedIndex).setShadowY(offset);
                designItems.get(selectedIndex).getTextView().setShadowY(offset);
                designItems.get(selectedIndex).getTextView().invalidate();
            }

            public void onShadowXChanged(int offset) {
                designItems.get(selectedIndex).setShadowX(offset);
                designItems.get(selectedIndex).getTextView().setShadowX(offset);
                designItems.get(selectedIndex).getTextView().invalidate();
            }

            public void onStrokeWidthChanged(int width) {
                designItems.get(selectedIndex).setStrokeWidth(width);
                designItems.get(selectedIndex).getTextView().setStrokeWidth(designItems.get(selectedIndex).getStrokeWidth());
                designItems.get(selectedIndex).getTextView().invalidate();
            }

            public void onRotationChanged(int rotation) {
                designItems.get(selectedIndex).getView().setRotation(rotation);
                designItems.get(selectedIndex).setRotation(rotation);
            }

            public void onMoveDown() {
                // Nudges move 5 px, with y growing downward; the model and the view are updated
                // together.
                designItems.get(selectedIndex).setTopPos(designItems.get(selectedIndex).getTopPos() + 5f);
                designItems.get(selectedIndex).getView().setY(designItems.get(selectedIndex).getTopPos());
            }

            public void onMoveUp() {
                designItems.get(selectedIndex).setTopPos(designItems.get(selectedIndex).getTopPos() - 5f);
                designItems.get(selectedIndex).getView().setY(designItems.get(selectedIndex).getTopPos());
            }

            public void onMoveLeft() {
                designItems.get(selectedIndex).setLeftPos(designItems.get(selectedIndex).getLeftPos() - 5f);
                designItems.get(selectedIndex).getView().setX(designItems.get(selectedIndex).getLeftPos());
            }

            public void onMoveRight() {
                designItems.get(selectedIndex).setLeftPos(designItems.get(selectedIndex).getLeftPos() + 5f);
                designItems.get(selectedIndex).getView().setX(designItems.get(selectedIndex).getLeftPos());
            }
        };
        textPanelLayout.addView(textEditorPanel);

        // Image panel callbacks, shaped like the text ones, act on the selected image item and
        // keep its model and view in step.
        pictureEditor = new TransformPanel(context, null, null) {
            public void onImageColorClick() {
                ColorPickerDialog.newBuilder().setDialogId(4).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                        .setShowAlphaSlider(false).show(CreateQuotes2.this);
            }

            public void closePanel() {
                imagePanel.setVisibility(View.GONE);
            }

            public void onCenterHorizontal() {
                // Horizontal centering here uses the model width rather than the measured width.
                designItems.get(selectedIndex).setLeftPos(screenWidth / 2 - designItems.get(selectedIndex).getWidth() / 2);
                designItems.get(selectedIndex).getView().setX(designItems.get(selectedIndex).getLeftPos());
            }

            public void onCenterVertical() {
                designItems.get(selectedIndex).setTopPos(screenWidth / 2 - designItems.get(selectedIndex).getHeight() / 2);
                designItems.get(selectedIndex).getView().setY(designItems.get(selectedIndex).getTopPos());
            }

            public void onRotationChanged(int rotation) {
                designItems.get(selectedIndex).getView().setRotation(rotation);
                designItems.get(selectedIndex).setRotation(rotation);
            }

            // Stores the new size before applying layout and bitmap, so a later save sees the same
            // size that is displayed.
            public void relayoutBitmap(int height, int width, RelativeLayout.LayoutParams layoutParams, Bitmap bitmap) {
                designItems.get(selectedIndex).setHeight(height);
                designItems.get(selectedIndex).setWidth(width);
                designItems.get(selectedIndex).getView().setLayoutParams(layoutParams);
                designItems.get(selectedIndex).getImageView().setImageBitmap(bitmap);
            }

            public void applyBitmap(Bitmap bitmap) {
                designItems.get(selectedIndex).getImageView().setImageBitmap(bitmap);
            }

            // The photo is posted as a sticky event so the screen opened by `startCapture` can
            // read it; the result comes back through `onActivityResult`.
            public void cropImage(Bitmap photoBitmap) {
                SharedBitmap sharedBitmap = new SharedBitmap();
                sharedBitmap.setBitmap(photoBitmap);
                EventBus.getDefault().postSticky(sharedBitmap);
                imagePicker.startCapture(tempPhotoFile);

            }

            public void onOpacityChanged(int opacity) {
                designItems.get(selectedIndex).setOpacity(opacity);
                // Opacity is a percentage, so 40 becomes an alpha of 0.4 on the image view only.
                designItems.get(selectedIndex).getImageView().setAlpha(opacity / 100f);
            }

            public void moveBottom() {
                designItems.get(selectedIndex).setTopPos(designItems.get(selectedIndex).getTopPos() + 5f);
                designItems.get(selectedIndex).getView().setY(designItems.get(selectedIndex).getTopPos());
            }

            public void moveTop() {
                designItems.get(selectedIndex).setTopPos(designItems.get(selectedIndex).getTopPos() - 5f);
                designItems.get(selectedIndex).getView().setY(designItems.get(selectedIndex).getTopPos());
            }

            public void moveLeft() {
                designItems.get(selectedIndex).setLeftPos(designItems.get(selectedIndex).getLeftPos() - 5f);
                designItems.get(selectedIndex).getView().setX(designItems.get(selectedIndex).getLeftPos());
            }

            public void moveRight() {
                designItems.get(selectedIndex).setLeftPos(designItems.get(selectedIndex).getLeftPos() + 5f);
                designItems.get(selectedIndex).getView().setX(designItems.get(selectedIndex).getLeftPos());
            }
        };
        imagePanel.addView(pictureEditor);


        // Loads the saved project JSON from the app's Downloads files folder under
        // designsFolder/folderName. Positions in the file are scaled by scaleFactor.
        if (!folderName.equals("")) {
            // Save and update buttons only appear for a design that already has a folder.
            actionButtons.setVisibility(View.VISIBLE);
            String projectPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + AppConfig.designsFolder + folderName + "/quotedata.json";

            File f = new File(projectPath);
            CollageProject loadedProject = ImageUtils.parseTemplateJson(context, ImageUtils.readFileText(f.getAbsolutePath()), scaleFactor);

            // The parsed items are copied into a fresh list rather than kept as the parser's list.
            designItems = new ArrayList<CollageItem>();
            designItems.addAll(loadedProject.getItems());

            quoteSettings = loadedProject.getQuoteSettings();
            shapeSettings = loadedProject.getShapeSettings();
            frameSettings = loadedProject.getFrameSettings();
            textureSettings = loadedProject.getTextureSettings();

            // Places the views on the canvas and layers. Its returned items replace the parsed
            // ones at 664, so the list holds the objects whose views are on screen.
            project = ImageUtils.buildCollageLayout(context, canvasLayout, previewImage, backgroundLayer, quoteSettings, shapeSettings, frameSettings, textureSettings, designItems);

            designItems = new ArrayList<CollageItem>();
            designItems.addAll(project.getItems());
            quoteSettings = project.getQuoteSettings();
            // Later background choices write backgroundAlpha into the model, so it takes the
            // loaded opacity.
            backgroundAlpha = quoteSettings.getOverlayOpacity();

            try {
                // Each layer is restored only when enabled, with settings taken from the built
                // project. A failure is logged and leaves that layer as it was, so one bad asset
                // does not stop the others.
                if (shapeSettings.isEnabled()) {
                    shapeSettings = project.getShapeSettings();
                    shapeBitmap = ImageUtils.loadShapeBitmap(context, shapeSettings);
                    refreshShapeView(true);
                }
            } catch (Exception e) {
                Log.e("error-->>", e.toString());
            }

            try {
                if (frameSettings.isEnabled()) {
                    frameSettings = project.getFrameSettings();
                    frameBitmap = ImageUtils.loadMaskBitmap(context, frameSettings);
                    refreshFrameView(true);
                }
            } catch (Exception e) {
                Log.e("error-->>", e.toString());
            }

            try {
                if (textureSettings.isEnabled()) {
                    textureSettings = project.getTextureSettings();
                    textureBitmap = ImageUtils.loadBorderBitmap(context, textureSettings);
                    refreshTextureView(true);
                }
            } catch (Exception e) {
                Log.e("error-->>", e.toString());
            }


            // The loaded items still need index tags and touch listeners before they can be
            // selected.
            bindItemViews();
            showPanel(AppConfig.PanelType.NONE);
        } else {
            // For a new design, a sticky quote from another screen seeds the first text item;
            // without one, the canvas starts empty.
            if (EventBus.getDefault().getStickyEvent(QuoteItem.class) != null) {
                addItem(0, null);
                if (designItems.size() > 0) {
                    // Quote and author are concatenated as they are, with no separator added here.
                    designItems.get(selectedIndex).setText(EventBus.getDefault().getStickyEvent(QuoteItem.class).getQuote() + EventBus.getDefault().getStickyEvent(QuoteItem.class).getAuthor());
                    designItems.get(selectedIndex).getTextView().setText(EventBus.getDefault().getStickyEvent(QuoteItem.class).getQuote() + EventBus.getDefault().getStickyEvent(QuoteItem.class).getAuthor());
                    Random random = new Random();
                    // Font 0 is the default typeface, font 1 the default bold, and any other index
                    // is loaded from the `fonts/` assets.
                    int font = random.nextInt(AppConfig.FONT_FILES.length);
                    designItems.get(selectedIndex).setFontIndex(font);
                    Typeface typeface = null;
                    if (font == 0) {
                        typeface = Typeface.DEFAULT;
                    } else if (font == 1) {
                        typeface = Typeface.DEFAULT_BOLD;
                    } else {
                        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppConfig.FONT_FILES[font]);


                    }
                    designItems.get(selectedIndex).setTypeface(typeface);
                    designItems.get(selectedIndex).getTextView().setTypeface(typeface);
                    designItems.get(selectedIndex).setAlignment(Gravity.CENTER_HORIZONTAL);
                    designItems.get(selectedIndex).getTextView().setGravity(Gravity.CENTER_HORIZONTAL);
                    // One random index selects both the background template and the text color, so
                    // `TEMPLATE_FILES` and `TEMPLATE_COLORS` are read in parallel.
                    int templateIndex = random.nextInt(AppConfig.TEMPLATE_FILES.length);
                    designItems.get(selectedIndex).setColor(Color.parseColor(AppConfig.TEMPLATE_COLORS[templateIndex]));
                    designItems.get(selectedIndex).getTextView().setTextColor(Color.parseColor(AppConfig.TEMPLATE_COLORS[templateIndex]));

                    Bitmap bitmap = ImageUtils.loadAssetBitmap(context, "templates/" + AppConfig.TEMPLATE_FILES[templateIndex]);
                    // Type 1 marks a template background with its index, so the design saves and
                    // re-renders the same image.
                    quoteSettings.setType(1);
                    quoteSettings.setTemplateIndex(templateIndex);
                    previewImage.setImageBitmap(bitmap);

                    // Center the new quote on the canvas once its size is known
                    designItems.get(selectedIndex).getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing the listener first makes the centering run once. For
                            // example, on a 1080 px canvas a 600 by 200 view lands at left 240,
                            // top 440.
                            designItems.get(selectedIndex).getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int width = designItems.get(selectedIndex).getView().getMeasuredWidth();
                            int height = designItems.get(selectedIndex).getView().getMeasuredHeight();

                            designItems.get(selectedIndex).setLeftPos(screenWidth / 2 - width / 2);
                            designItems.get(selectedIndex).getView().setX(designItems.get(selectedIndex).getLeftPos());
                            designItems.get(selectedIndex).setTopPos(screenWidth / 2 - height / 2);
                            designItems.get(selectedIndex).getView().setY(designItems.get(selectedIndex).getTopPos());
                        }
                    });
                }
            }
        }
    }

    /**
     * Creates an item of the given type, adds its view to the canvas and the item to the list,
     * then selects it as the last index. It renumbers all tags and opens the panel for that type,
     * passing the item type straight to `showPanel` as the panel type.
     */
    public void addItem(int type, Bitmap bitmap) {
        CollageItem item = null;
        if (bitmap != null) {
            item = itemFactory.createItem(context, type, bitmap);
        } else {
            item = itemFactory.createItem(context, type, null);
        }
        canvasLayout.addView(item.getView());
        designItems.add(item);
        selectedIndex = designItems.size() - 1;
        bindItemViews();
        highlightItem(selectedIndex);
        showPanel(type);
    }

    /**
     * Sets up in order: the back button, statics reset, picker and temp file, the screen size that
     * gives `scaleFactor`, view lookups, the square capture frame, and the tool strip.
     * `folderName` is read before `setupEditor`, and the isDirect option may then replace the
     * background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCreateQuotes);
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        context = CreateQuotes2.this;
        progressDialog = new ProgressHelper(this);
        // Static flags survive earlier instances, so each editor starts with them cleared.
        needsBackgroundRefresh = false;
        needsTextPanelRefresh = false;
        pendingFolder = "";
        designItems = new ArrayList<CollageItem>();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        imagePicker = new ImagePicker(CreateQuotes2.this, "Pick Image", 1, 800);
        try {
            // `getExternalFilesDir` can return null when storage is unavailable; the catch leaves
            // `tempPhotoFile` null in that case.
            tempPhotoFile = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), tempPhotoName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Integer division is avoided by the float cast; 1440 over 720 gives 2.0 rather than a
        // truncated value.
        scaleFactor = (float) AppConfig.CANVAS_SIZE / screenWidth;
        bottomBar = findViewById(ViewIds.bottomBar);

        findViewById(ViewIds.exportButton).setOnClickListener(CreateQuotes2.this);
        findViewById(ViewIds.exitButton).setOnClickListener(CreateQuotes2.this);

        titleText = findViewById(ViewIds.title);
        titleText.setText("Quotes Maker");


        colorRecycler = findViewById(ViewIds.colorRecycler);
        previewImage = findViewById(ViewIds.previewImage);
        shapeImage = findViewById(ViewIds.shapeImage);
        frameImage = findViewById(ViewIds.frameImage);
        overlayImage = findViewById(ViewIds.overlayImage);
        canvasLayout = findViewById(ViewIds.canvasLayout);
        textPanelLayout = findViewById(ViewIds.textPanelLayout);
        imagePanel = findViewById(ViewIds.imagePanel);
        templatePanel = findViewById(ViewIds.templatePanel);
        backgroundPanel = findViewById(ViewIds.backgroundPanel);
        backgroundLayer = findViewById(ViewIds.backgroundLayer);
        textInputPanel = findViewById(ViewIds.textInputPanel);
        dismissKeyboardArea = findViewById(ViewIds.dismissKeyboardArea);
        textConfirmArea = findViewById(ViewIds.textConfirmArea);
        gradientPanel = findViewById(ViewIds.gradientPanel);
        lineSpacingPanel = findViewById(ViewIds.lineSpacingPanel);
        decorationPanel = findViewById(ViewIds.decorationPanel);
        texturePanel = findViewById(ViewIds.texturePanel);
        actionButtons = findViewById(ViewIds.actionButtons);
        captureFrame = findViewById(ViewIds.captureFrame);
        quoteEditText = findViewById(ViewIds.qEditText);

        // The capture frame is a square as wide as the screen, centered horizontally; it is the
        // area saved and exported.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        captureFrame.setLayoutParams(params);


        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(linearLayoutManager);
        colorRecycler.setItemAnimator(new DefaultItemAnimator());

        // Titles and icons are parallel lists, and the position of a tapped entry reaches
        // `onToolSelected` as its index.
        ArrayList<String> titles = new ArrayList<>(Arrays.asList(AppConfig.TITLES));

        ArrayList<Integer> icons = new ArrayList<>();
        for (int toolIcon : AppConfig.TOOL_ICONS) {
            icons.add(toolIcon);
        }

        toolAdapter = new TitledImageAdapter(this, titles, icons);
        colorRecycler.setAdapter(toolAdapter);
        toolAdapter.setListener(this);

        canvasLayout.setOnClickListener(this);
        dismissKeyboardArea.setOnClickListener(this);
        textConfirmArea.setOnClickListener(this);
        actionButtons.setOnClickListener(this);
        colorRecycler.setOnScrollListener(new RecyclerScrollListener());
        // Must be read before `setupEditor`, which reopens the saved design when this is set.
        if (getIntent().hasExtra("folder")) {
            folderName = getIntent().getStringExtra("folder");
        }

        setupEditor();
        findViewById(ViewIds.premiumButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionActivity.start(CreateQuotes2.this);
            }
        });

        if (getIntent() != null && getIntent().getBooleanExtra("isDirect", false)) {
            // The isDirect option starts from the first template at opacity 0 and shows its
            // drawable directly.
            quoteSettings.setAlpha(0);
            quoteSettings.setType(1);
            quoteSettings.setTemplateIndex(0);
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), DrawableIds.t1);
                previewImage.setImageBitmap(bitmap);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Clearing the sticky quote and project stops a later editor from being seeded with them
     * again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeStickyEvent(QuoteItem.class);
        EventBus.getDefault().removeStickyEvent(CollageProject.class);
    }

    /**
     * Acts on flags and a folder name that other screens leave in the static fields while this one
     * is paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (needsBackgroundRefresh) {
            needsBackgroundRefresh = false;
            showBackgroundPanel();
        }

        if (needsTextPanelRefresh) {
            needsTextPanelRefresh = false;
            textEditorPanel.refresh();
        }

        if (!pendingFolder.equals("")) {
            folderName = pendingFolder;
            pendingFolder = "";
            actionButtons.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every touch resets `dragMode`, and the view's tag selects the item, so touching any item
        // selects it.
        dragMode = 0;
        selectedIndex = Integer.parseInt(view.getTag().toString());

        // Only touches on the move handle resize the item; item views fall through to the drag
        // code below.
        if (view.getId() != ViewIds.itemContainer && view.getId() == ViewIds.moveHandle) {
            // Raw coordinates are used because the handle moves with the view, so view-local ones
            // would shift during the drag.
            int X = (int) event.getRawX();
            int Y = (int) event.getRawY();
            View tempView = designItems.get(selectedIndex).getView();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    originalWidth = designItems.get(selectedIndex).getView().getWidth();
                    originalHeight = designItems.get(selectedIndex).getView().getHeight();
                    touchDownX = X;
                    touchDownY = Y;
                    highlightItem(selectedIndex);
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) tempView
                            .getLayoutParams();

                    if (designItems.get(selectedIndex).getType() == 0) {
                        // Text items resize freely; for example, 300 by 100 dragged by +50, +20
                        // becomes 350 by 120.
                        marginLayoutParams.width = originalWidth + (X - touchDownX);
                        marginLayoutParams.height = originalHeight + (Y - touchDownY);
                    } else if (designItems.get(selectedIndex).getType() == 1) {
                        // Images keep their aspect ratio while resizing
                        if ((X - touchDownX) >= (Y - touchDownY)) {
                            // Whichever drag delta is larger drives the scale; for example, 400 by
                            // 200 with dx 100, dy 30 becomes 500 wide and 200 × 500 / 400 = 250
                            // high.
                            marginLayoutParams.width = originalWidth + (X - touchDownX);
                            marginLayoutParams.height = (int) (originalHeight * ((float) (originalWidth + (X - touchDownX)) / (float) originalWidth));
                        } else if ((X - touchDownX) < (Y - touchDownY)) {
                            // A larger vertical delta scales the width instead; 400 by 200 with dx
                            // 10, dy 50 becomes 250 high and 400 × 250 / 200 = 500 wide.
                            marginLayoutParams.width = (int) (originalWidth * ((float) (originalHeight + (Y - touchDownY)) / (float) originalHeight));
                            marginLayoutParams.height = originalHeight + (Y - touchDownY);
                        }
                    }
                    designItems.get(selectedIndex).getView().setLayoutParams(marginLayoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    if (designItems.get(selectedIndex).getType() == 0) {
                        designItems.get(selectedIndex).getView().getChildAt(0).setBackgroundResource(DrawableIds.selectedBorder);
                    }
                    // The final size is stored only when the finger lifts, from the laid-out view.
                    designItems.get(selectedIndex).setWidth(designItems.get(selectedIndex).getView().getWidth());
                    designItems.get(selectedIndex).setHeight(designItems.get(selectedIndex).getView().getHeight());
                    break;
            }
        }

        // Every event goes to the gesture detector so it can recognise a double tap on text.
        gestureDetector.onTouchEvent(event);

        // The panel follows the type of the touched item on every event.
        showPanel(designItems.get(selectedIndex).getType());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        // Dragging moves the touched view by the finger's offset from where it went down, through
        // its margins; for example, a start y of 40 and a current y of 55 adds 15 to the top
        // margin.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                highlightItem(selectedIndex);
                touchStartX = (int) event.getX();
                touchStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
                float newTopMargin = p.topMargin + (y - touchStartY);
                p.leftMargin += (x - touchStartX);
                p.topMargin = (int) (newTopMargin);
                view.setLayoutParams(p);
                break;
            case MotionEvent.ACTION_UP:
                if (designItems.get(selectedIndex).getType() == 0) {
                    designItems.get(selectedIndex).getView().getChildAt(0).setBackgroundResource(DrawableIds.selectedBorder);
                }
                // On release, the view's on-screen position is written back as the item's saved
                // position.
                designItems.get(selectedIndex).setLeftPos(designItems.get(selectedIndex).getView().getX());
                designItems.get(selectedIndex).setTopPos(designItems.get(selectedIndex).getView().getY());
                break;
        }
        canvasLayout.invalidate();
        return true;
    }

    /**
     * Shows the one panel that matches the type and hides the rest. Most types first sync their
     * picker through the `updateDetails` code 0 to 5; the template panel has none. NONE also
     * clears every selection highlight.
     */
    public void showPanel(int type) {
        currentPanel = type;
        if (type == AppConfig.PanelType.TEXT) {
            updateDetails(0);
            textPanelLayout.setVisibility(View.VISIBLE);
            imagePanel.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            lineSpacingPanel.setVisibility(View.GONE);
            decorationPanel.setVisibility(View.GONE);
            texturePanel.setVisibility(View.GONE);
        } else if (type == AppConfig.PanelType.PICTURE) {
            updateDetails(1);
            imagePanel.setVisibility(View.VISIBLE);
            textPanelLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            lineSpacingPanel.setVisibility(View.GONE);
            decorationPanel.setVisibility(View.GONE);
            texturePanel.setVisibility(View.GONE);
        } else if (type == AppConfig.PanelType.TEMPLATE) {
            imagePanel.setVisibility(View.GONE);
            textPanelLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.VISIBLE);
            backgroundPanel.setVisibility(View.GONE);
            lineSpacingPanel.setVisibility(View.GONE);
            decorationPanel.setVisibility(View.GONE);
            texturePanel.setVisibility(View.GONE);
        } else if (type == AppConfig.PanelType.BACKGROUND) {
            updateDetails(2);
            imagePanel.setVisibility(View.GONE);
            textPanelLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.VISIBLE);
            lineSpacingPanel.setVisibility(View.GONE);
            decorationPanel.setVisibility(View.GONE);
            texturePanel.setVisibility(View.GONE);
        } else if (type == AppConfig.PanelType.SHAPE) {
            updateDetails(3);
            imagePanel.setVisibility(View.GONE);
            textPanelLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            lineSpacingPanel.setVisibility(View.VISIBLE);
            decorationPanel.setVisibility(View.GONE);
            texturePanel.setVisibility(View.GONE);
        } else if (type == AppConfig.PanelType.FRAME) {
            updateDetails(4);
            imagePanel.setVisibility(View.GONE);
            textPanelLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            lineSpacingPanel.setVisibility(View.GONE);
            decorationPanel.setVisibility(View.VISIBLE);
            texturePanel.setVisibility(View.GONE);
        } else if (type == AppConfig.PanelType.BORDERS) {
            updateDetails(5);
            imagePanel.setVisibility(View.GONE);
            textPanelLayout.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            lineSpacingPanel.setVisibility(View.GONE);
            decorationPanel.setVisibility(View.GONE);
            texturePanel.setVisibility(View.VISIBLE);
        } else if (type == AppConfig.PanelType.NONE) {
            textPanelLayout.setVisibility(View.GONE);
            imagePanel.setVisibility(View.GONE);
            templatePanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            lineSpacingPanel.setVisibility(View.GONE);
            decorationPanel.setVisibility(View.GONE);
            texturePanel.setVisibility(View.GONE);
            highlightItem(-1);
        }
    }

    /**
     * Codes 0 and 1 load the selected item into the text or image panel, and only when an item is
     * selected. Codes 2 to 5 load the background, shape, frame or texture settings into their
     * picker, which must have been built already.
     */
    public void updateDetails(int type) {
        if (designItems.size() > 0 && selectedIndex >= 0) {
            if (type == 0) {
                textEditorPanel.setDetails(designItems.get(selectedIndex));
            } else if (type == 1) {
                pictureEditor.setDetails(designItems.get(selectedIndex));
            }
        }

        if (type == 2) {
            backgroundPicker.setDetails(quoteSettings);
        }

        if (type == 3) {
            shapePicker.setDetails(shapeSettings);
        }

        if (type == 4) {
            framePicker.setDetails(frameSettings);
        }

        if (type == 5) {
            texturePicker.setDetails(textureSettings);
        }
    }

    @Override
    public void onToolSelected(int category, int index) {

        // Index 0 adds a text item; 1 opens the category list after an ad; 2 to 5 open the
        // background, shape, frame and texture pickers; 6 opens the template image picker. Each
        // picker is built on first use and reused afterward.
        if (index == 0) {
            addItem(0, null);
        } else if (index == 1) {
            ManageAds.getInstance().displayAds(this, new ManageAds.OnAdsDismiss() {
                @Override
                public void onAdsDismiss() {
                    Intent intent = new Intent(CreateQuotes2.this, CategoryListActivity.class);
                    startActivity(intent);
                }
            });
        } else if (index == 2) {
            if (backgroundPicker == null) {
                showBackgroundPanel();
                showPanel(AppConfig.PanelType.BACKGROUND);
            } else {
                showPanel(AppConfig.PanelType.BACKGROUND);
            }
        } else if (index == 3) {
            if (shapePicker == null) {
                showShapePanel();
                showPanel(AppConfig.PanelType.SHAPE);
            } else {
                showPanel(AppConfig.PanelType.SHAPE);
            }
        } else if (index == 4) {
            if (framePicker == null) {
                showFramePanel();
                showPanel(AppConfig.PanelType.FRAME);
            } else {
                showPanel(AppConfig.PanelType.FRAME);
            }
        } else if (index == 5) {
            if (texturePicker == null) {

                showTexturePanel();
                showPanel(AppConfig.PanelType.BORDERS);
            } else {
                showPanel(AppConfig.PanelType.BORDERS);
            }
        } else if (index == 6) {
            if (templatePicker == null) {
                // Templates picked here become image items of type 1 through `addItem`.
                templatePicker = new TemplatePicker(context, null, null) {
                    public void onClose() {
                        templatePanel.setVisibility(View.GONE);
                    }

                    public void onImagePicked(Bitmap bitmap) {
                        addItem(1, bitmap);
                    }
                };
                templatePanel.addView(templatePicker);
                showPanel(AppConfig.PanelType.TEMPLATE);
            } else {
                showPanel(AppConfig.PanelType.TEMPLATE);
            }
        }

    }

    /**
     * Rebuilds the texture picker from scratch each call. Its size argument is a quarter of
     * `screenWidth` × `scaleFactor`, which is about a quarter of the canvas size; for example, a
     * 1440 canvas gives 360.
     */
    public void showTexturePanel() {
        texturePanel.removeAllViews();
        texturePicker = new BordersPanel(context, null, (int) (((float) screenWidth * scaleFactor)) / 4) {
            @Override
            public void onEnabledChanged(boolean isEnabled) {
                // Enabling reloads the border bitmap; disabling only hides the overlay and keeps
                // the settings.
                textureSettings.setEnabled(isEnabled);
                if (!isEnabled) {
                    refreshTextureView(false);
                } else {
                    textureBitmap = ImageUtils.loadBorderBitmap(context, textureSettings);
                    refreshTextureView(true);
                }
            }

            @Override
            public void onBorderSelected(String borderName) {
                // Picking a border turns the texture layer on before its asset is loaded and
                // shown.
                textureSettings.setEnabled(true);

                if (textureSettings.isEnabled()) {
                    textureSettings.setAssetName(borderName);
                    textureBitmap = ImageUtils.loadBorderBitmap(context, textureSettings);
                    refreshTextureView(true);
                }
            }

            @Override
            public void openColorPicker() {
                // In this picker `openColorPicker` only closes the panels, while `clearBorder`
                // opens color dialog 10 when the texture is on.
                showPanel(AppConfig.PanelType.NONE);
            }

            @Override
            public void clearBorder() {
                if (textureSettings.isEnabled()) {
                    ColorPickerDialog.newBuilder().setDialogId(10).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                            .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                            .setShowAlphaSlider(false).show(CreateQuotes2.this);


                }
            }

            @Override
            public void onOpacityChanged(int opacity) {
                if (textureSettings.isEnabled()) {
                    textureSettings.setOpacity(opacity);
                    refreshTextureView(false);
                }
            }

            @Override
            public void onThicknessChanged(int thickness) {
                if (textureSettings.isEnabled()) {
                    // Thickness is stored as padding and applied equally to all four sides of the
                    // overlay image.
                    textureSettings.setPadding(thickness);
                    refreshTextureView(false);
                }
            }
        };

        texturePanel.addView(texturePicker);
        texturePicker.setDetails(textureSettings);
    }


    /**
     * Rebuilds the shape picker inside `lineSpacingPanel`. Errors from building or attaching it
     * are logged rather than thrown.
     */
    public void showShapePanel() {
        lineSpacingPanel.removeAllViews();

        try {
            shapePicker = new ShapePicker(context, null, (int) (((float) screenWidth * scaleFactor)) / 4) {
                @Override
                public void onEnabledChanged(boolean isEnabled) {

                    shapeSettings.setEnabled(isEnabled);
                    if (!isEnabled) {
                        refreshShapeView(false);
                    } else {
                        shapeBitmap = ImageUtils.loadShapeBitmap(context, shapeSettings);
                        refreshShapeView(true);
                    }
                }

                @Override
                public void onClose() {
                    showPanel(AppConfig.PanelType.NONE);
                }

                @Override
                public void openColorPicker() {
                    if (shapeSettings.isEnabled()) {
                        ColorPickerDialog.newBuilder().setDialogId(8).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                                .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                                .setShowAlphaSlider(false).show(CreateQuotes2.this);

                    }
                }

                @Override
                public void onOpacityChanged(int opacity) {
                    if (shapeSettings.isEnabled()) {
                        shapeSettings.setOpacity(opacity);
                        refreshShapeView(false);
                    }
                }

                @Override
                public void onPaddingChanged(int padding) {
                    if (shapeSettings.isEnabled()) {
                        shapeSettings.setPadding(padding);
                        refreshShapeView(false);
                    }
                }

                @Override
                public void onShapeSelected(String shapeName) {
                    shapeSettings.setEnabled(true);

                    if (shapeSettings.isEnabled()) {
                        shapeSettings.setAssetName(shapeName);
                        shapeBitmap = ImageUtils.loadShapeBitmap(context, shapeSettings);
                        refreshShapeView(true);
                    }
                }
            };
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        try {
            lineSpacingPanel.addView(shapePicker);
            shapePicker.setDetails(shapeSettings);
        } catch (Exception e) {
            Log.e("Error", "" + e.toString());
        }
    }

    /**
     * Rebuilds the gradient picker each time it opens, seeded with the stops and orientation
     * already in the background settings.
     */
    public void showGradientPanel() {
        gradientPanel.removeAllViews();
        gradientPicker = new GradientPicker(context, null, null) {
            @Override
            public void onColorClick() {
                ColorPickerDialog.newBuilder().setDialogId(7).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                        .setShowAlphaSlider(false).show(CreateQuotes2.this);

            }

            public void onClose() {
                gradientPanel.setVisibility(View.GONE);
            }

            public void onGradientSelected(int orientationIndex, GradientDrawable.Orientation orientation, int[] colors, String colorStr) {
                // Type 4 marks a gradient background; the orientation index and the color string
                // are stored so the design can be re-rendered.
                quoteSettings.setType(4);
                quoteSettings.setGradientOrientation(orientationIndex);
                quoteSettings.setGradientColors(colorStr);
                previewImage.setImageBitmap(ImageUtils.renderTemplateBitmap(context, quoteSettings));
                gradientPanel.setVisibility(View.GONE);
            }
        };
        gradientPanel.addView(gradientPicker);

        ArrayList<Integer> colors = new ArrayList<>();

        // Gradient colors are stored as a comma separated list of color ints
        if (!quoteSettings.getGradientColors().equals("")) {
            // For example, "-1,-16777216" parses into two color ints; an empty string leaves the
            // list empty.
            String[] colorsText = quoteSettings.getGradientColors().split(",");
            Log.e("test", "colors lenth:" + colorsText.length);
            for (String v : colorsText) {
                colors.add(Integer.parseInt(v));
            }

        }

        gradientPicker.show(colors, quoteSettings.getGradientOrientation());
        gradientPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the frame picker inside `decorationPanel`; frame assets load through
     * `loadMaskBitmap`. Errors are logged rather than thrown.
     */
    public void showFramePanel() {
        decorationPanel.removeAllViews();

        try {
            framePicker = new FramePicker(context, null) {
                @Override
                public void onEnabledChanged(boolean isEnabled) {

                    frameSettings.setEnabled(isEnabled);
                    if (!isEnabled) {
                        refreshFrameView(false);
                    } else {
                        frameBitmap = ImageUtils.loadMaskBitmap(context, frameSettings);
                        refreshFrameView(true);
                    }
                }

                @Override
                public void onClose() {
                    showPanel(AppConfig.PanelType.NONE);
                }

                @Override
                public void openColorPicker() {
                    if (frameSettings.isEnabled()) {
                        ColorPickerDialog.newBuilder().setDialogId(9).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                                .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                                .setShowAlphaSlider(false).show(CreateQuotes2.this);


                    }
                }

                @Override
                public void onOpacityChanged(int opacity) {
                    if (frameSettings.isEnabled()) {
                        frameSettings.setOpacity(opacity);
                        refreshFrameView(false);
                    }
                }

                @Override
                public void onFrameSelected(String frameName) {
                    frameSettings.setEnabled(true);

                    if (frameSettings.isEnabled()) {
                        frameSettings.setAssetName(frameName);
                        frameBitmap = ImageUtils.loadMaskBitmap(context, frameSettings);
                        refreshFrameView(true);
                    }
                }
            };
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
        try {
            decorationPanel.addView(framePicker);
            framePicker.setDetails(frameSettings);
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }

    /**
     * Rebuilds the background picker. Each background choice sets its own type: 1 template, 3
     * texture, 4 gradient, and 2 for a photo after cropping.
     */
    public void showBackgroundPanel() {
        backgroundPanel.removeAllViews();
        backgroundPicker = new TemplatesPanel(context, null) {
            @Override
            public void onBlurChanged(boolean blur) {
                quoteSettings.setBlur(blur);
                previewImage.setImageBitmap(ImageUtils.renderTemplateBitmap(context, quoteSettings));
            }

            @Override
            public void onOpacityChanged(int opacity) {
                // Opacity is stored in `backgroundAlpha` for later choices and applied to the
                // layer at once; for example, 70 becomes an alpha of 0.7.
                backgroundAlpha = opacity;
                quoteSettings.setAlpha(opacity);
                backgroundLayer.setAlpha(opacity / 100f);
            }

            @Override
            public void openColorPicker() {
                ColorPickerDialog.newBuilder().setDialogId(2).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                        .setShowAlphaSlider(false).show(CreateQuotes2.this);


            }

            @Override
            public void openTintColorPicker() {
                ColorPickerDialog.newBuilder().setDialogId(1).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false)
                        .setColor(prefs.getInt(AppConfig.PREF_COLOR, Color.parseColor("#302e2f")))
                        .setShowAlphaSlider(false).show(CreateQuotes2.this);


            }

            @Override
            public void openPhotoPicker() {
                // Request code 2 sends the picked photo to the background branch of
                // `onActivityResult`.
                imagePicker.pickPhoto(2);
            }

            @Override
            public void openGradientPicker() {
                showGradientPanel();
            }

            @Override
            public void onTemplateSelected(String templateName) {
                // The stored opacity is reapplied, so switching backgrounds keeps the chosen
                // transparency.
                quoteSettings.setAlpha(backgroundAlpha);
                quoteSettings.setType(3);

                quoteSettings.setTextureName(templateName);
                previewImage.setImageBitmap(ImageUtils.renderTemplateBitmap(context, quoteSettings));
            }

            @Override
            public void onTemplateIndexSelected(int templateIndex) {
                quoteSettings.setAlpha(backgroundAlpha);
                quoteSettings.setType(1);
                quoteSettings.setTemplateIndex(templateIndex);
                previewImage.setImageBitmap(ImageUtils.renderTemplateBitmap(context, quoteSettings));
            }
        };
        backgroundPanel.addView(backgroundPicker);
        backgroundPicker.setDetails(quoteSettings);

    }

    /**
     * Marks the item at the given index and unmarks every other one; -1 unmarks them all. The
     * selected item shows its move and delete controls; a text item also shows a border and an
     * edit button.
     */
    public void highlightItem(int tag) {

        for (int i = 0; i < designItems.size(); i++) {
            if (i == tag) {
                if (designItems.get(i).getType() == 0) {
                    designItems.get(i).getView().getChildAt(0).setBackgroundResource(DrawableIds.selectedBorder);
                }
                designItems.get(i).getMoveHandle().setVisibility(View.VISIBLE);
                designItems.get(i).getDeleteButton().setVisibility(View.VISIBLE);
                if (designItems.get(i).getType() == 0) {
                    designItems.get(i).getEditButton().setVisibility(View.VISIBLE);
                }
            } else {
                designItems.get(i).getView().getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
                designItems.get(i).getMoveHandle().setVisibility(View.INVISIBLE);
                designItems.get(i).getEditButton().setVisibility(View.INVISIBLE);
                designItems.get(i).getDeleteButton().setVisibility(View.INVISIBLE);
            }
        }
        canvasLayout.invalidate();
    }

    public void exportDesign() {
        int lastPanel = -1;

        // Large screens render the visible frame, small ones draw the design at canvas size
        if (screenWidth > 1000) {
            // The open panel is remembered and hidden first, so the capture contains no handles.
            lastPanel = currentPanel;
            showPanel(AppConfig.PanelType.NONE);
            int originX = (int) captureFrame.getX();
            int originY = (int) captureFrame.getY();

            captureFrame.layout(originX, originY, originX + screenWidth, originY + screenWidth);
            savedBitmap = Bitmap.createBitmap(screenWidth, screenWidth, Bitmap.Config.ARGB_8888);
            Canvas pictureCanvas = new Canvas(savedBitmap);
            captureFrame.draw(pictureCanvas);
        } else {
            // Redraws the design from its models at canvas size, independent of the on-screen
            // views.
            savedBitmap = Bitmap.createBitmap(AppConfig.CANVAS_SIZE, AppConfig.CANVAS_SIZE, Bitmap.Config.ARGB_8888);
            Canvas pictureCanvas = new Canvas(savedBitmap);
            CollageCanvasView collageCanvasView = new CollageCanvasView(context, scaleFactor, designItems, quoteSettings, shapeSettings, frameSettings, textureSettings);
            collageCanvasView.draw(pictureCanvas);
        }

        if (savedBitmap != null) {
            // Bitmap and project are posted as sticky events so `SaveActivity` can read them after
            // it starts.
            SharedBitmap designObject = new SharedBitmap();
            designObject.setBitmap(savedBitmap);
            EventBus.getDefault().postSticky(designObject);
            CollageProject project = new CollageProject();
            project.setItems(designItems);
            project.setQuoteSettings(quoteSettings);
            project.setShapeSettings(shapeSettings);
            project.setFrameSettings(frameSettings);
            project.setTextureSettings(textureSettings);
            EventBus.getDefault().postSticky(project);

            ManageAds.getInstance().displayAds(this, new ManageAds.OnAdsDismiss() {
                @Override
                public void onAdsDismiss() {
                    Intent intent = new Intent(CreateQuotes2.this, SaveActivity.class);
                    startActivity(intent);
                }
            });


        }


        if (screenWidth > 1000) {
            // The highlight is restored only for item panels and only when the index is still
            // valid, because hiding the panels cleared it.
            if (lastPanel == AppConfig.PanelType.TEXT || lastPanel == AppConfig.PanelType.TEMPLATE || lastPanel == AppConfig.PanelType.PICTURE) {
                if (selectedIndex >= 0 && selectedIndex < designItems.size()) {
                    highlightItem(selectedIndex);
                }
            }

            showPanel(lastPanel);
        }
    }

    /**
     * With `processBitmap` true, it swaps in `textureBitmap` and resyncs the text panel; with
     * false, it only reapplies color, opacity and padding. A disabled texture hides the overlay.
     */
    public void refreshTextureView(boolean processBitmap) {

        if (textureSettings.isEnabled()) {
            overlayImage.setVisibility(View.VISIBLE);
            if (textureBitmap != null) {
                if (processBitmap) {
                    overlayImage.setImageBitmap(textureBitmap);
                }
            }

            overlayImage.setColorFilter(textureSettings.getColor());
            overlayImage.setAlpha(textureSettings.getOpacity() / 100f);
            overlayImage.setPadding(textureSettings.getPadding(), textureSettings.getPadding(), textureSettings.getPadding(), textureSettings.getPadding());
        } else {
            overlayImage.setVisibility(View.GONE);
        }
        if (processBitmap) {
            updateDetails(0);
        }
    }


    /**
     * Replaces the selected item's bitmap and fits its longer side to 380 px. For example, 1200 by
     * 800 becomes 380 by 253, since 800 × 380 / 1200 is truncated.
     */
    public void setPhotoBitmap(Bitmap photoBitmap) {
        designItems.get(selectedIndex).setBitmap(photoBitmap);
        designItems.get(selectedIndex).getImageView().setImageBitmap(photoBitmap);

        int newWidth = 0, newHeight = 0;
        int maxImageWidth = 380;

        if (photoBitmap.getWidth() > photoBitmap.getHeight()) {
            newWidth = maxImageWidth;
            newHeight = (photoBitmap.getHeight() * maxImageWidth) / photoBitmap.getWidth();
        } else if (photoBitmap.getHeight() > photoBitmap.getWidth()) {
            newHeight = maxImageWidth;
            newWidth = (photoBitmap.getWidth() * maxImageWidth) / photoBitmap.getHeight();
        } else {
            newWidth = maxImageWidth;
            newHeight = maxImageWidth;
        }

        designItems.get(selectedIndex).setWidth(newWidth);
        designItems.get(selectedIndex).setHeight(newHeight);

        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) designItems.get(selectedIndex).getView().getLayoutParams();
        parms.width = newWidth;
        parms.height = newHeight;
        // The left and top margins stay: the view holds the item's position as its translation.
        parms.rightMargin = (int) getResources().getDimension(DimenIds.itemRightMargin);
        parms.bottomMargin = (int) getResources().getDimension(DimenIds.bigGap);
        designItems.get(selectedIndex).getView().setLayoutParams(parms);
        canvasLayout.invalidate();
        updateDetails(1);
    }

    public void refreshFrameView(boolean processBitmap) {
        if (frameSettings.isEnabled()) {
            frameImage.setVisibility(View.VISIBLE);
            if (frameBitmap != null) {
                if (processBitmap) {
                    frameImage.setImageBitmap(frameBitmap);
                }
            }

            frameImage.setColorFilter(frameSettings.getColor());
            frameImage.setAlpha(frameSettings.getOpacity() / 100f);
        } else {
            frameImage.setVisibility(View.GONE);
        }

        if (processBitmap) {
            updateDetails(0);
        }
    }

    public void refreshShapeView(boolean processBitmap) {
        if (shapeSettings.isEnabled()) {
            shapeImage.setVisibility(View.VISIBLE);
            if (shapeBitmap != null) {
                if (processBitmap) {
                    shapeImage.setImageBitmap(shapeBitmap);
                }
            }

            shapeImage.setColorFilter(shapeSettings.getColor());
            shapeImage.setAlpha(shapeSettings.getOpacity() / 100f);
            shapeImage.setPadding(shapeSettings.getPadding(), shapeSettings.getPadding(), shapeSettings.getPadding(), shapeSettings.getPadding());


        } else {
            shapeImage.setVisibility(View.GONE);
        }

        if (processBitmap) {
            updateDetails(0);
        }
    }

    /**
     * Reads the file path column from the first row the resolver returns; try-with-resources
     * closes the cursor.
     */
    public String getRealPathFromUri(Uri contentUri) {
        try (Cursor cursor = getContentResolver().query(contentUri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
    }

    /**
     * Inserts a full-quality JPEG into the shared image collection under Pictures, in a folder
     * named after the app with a leading dot. When the insert yields no URI, it falls back to
     * `insertImage` and parses the returned path. An IOException is logged and the URI is still
     * returned.
     */
    public Uri saveBitmapToGallery(Bitmap bitmap) {
        ContentResolver resolver = this.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "." + this.getResources().getString(StringIds.appName));
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            if (uri != null) {
                try (OutputStream imageOutStream = resolver.openOutputStream(uri)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOutStream);
                    Objects.requireNonNull(imageOutStream);
                }
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String path = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "Title", null);
                uri = Uri.parse(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return uri;
    }

    /**
     * Request 2 is a picked background photo sent on to cropping. Request 3 is a crop result that
     * replaces the selected image. Request 4 is a crop result used as the custom background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 adds a picked photo as a new image item.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                Bitmap photoBitmap = imagePicker.getPickedBitmap(requestCode, resultCode, data);

                int width = photoBitmap.getWidth();
                int height = photoBitmap.getHeight();
                int maxLength = 500;
                // Only photos over 500 px on a side are shrunk, keeping aspect ratio; for example,
                // 2000 by 1000 becomes 500 by 250, and 800 by 1200 becomes 333 by 500.
                if (photoBitmap.getWidth() > maxLength || photoBitmap.getHeight() > maxLength) {
                    if (photoBitmap.getWidth() > photoBitmap.getHeight()) {
                        width = maxLength;
                        height = (photoBitmap.getHeight() * maxLength) / photoBitmap.getWidth();
                    } else if (photoBitmap.getHeight() > photoBitmap.getWidth()) {
                        height = maxLength;
                        width = (photoBitmap.getWidth() * maxLength) / photoBitmap.getHeight();
                    } else {
                        width = maxLength;
                        height = maxLength;
                    }
                }
                Bitmap newPhotoBitmap = ImageUtils.scaleBitmap(photoBitmap, width, height);
                addItem(1, newPhotoBitmap);

            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri imageUri = data.getData();
                Bitmap photoBitmap = null;
                try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                    photoBitmap = BitmapFactory.decodeStream(imageStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Saving to the gallery gives the photo a file path, which the crop step needs
                // through `tempPhotoFile`.
                Uri savePath = saveBitmapToGallery(photoBitmap);
                String filePath = getRealPathFromUri(savePath);
                tempPhotoFile = new File(filePath);
                // A square copy is posted as a sticky event for the crop screen, alongside the
                // file.
                photoBitmap = ImageUtils.cropToSquare(photoBitmap);
                SharedBitmap sharedBitmap = new SharedBitmap();
                sharedBitmap.setBitmap(photoBitmap);
                EventBus.getDefault().postSticky(sharedBitmap);
                imagePicker.startCrop(tempPhotoFile);
            }

        } else if (requestCode == 3 && data != null) {
            // Reads back the file the crop step wrote to `tempPhotoFile`.
            Bitmap photoBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath());

            if (requestCode != 0) {
                setPhotoBitmap(photoBitmap);
            }
        } else if (requestCode == 4 && data != null) {
            Bitmap photoBitmap = BitmapFactory.decodeFile(tempPhotoFile.getAbsolutePath());
            if (requestCode != 0) {
                // The cropped photo is scaled to a canvas-size square and stored as a type 2
                // custom background, with the stored opacity.
                photoBitmap = ImageUtils.scaleBitmap(photoBitmap, AppConfig.CANVAS_SIZE, AppConfig.CANVAS_SIZE);
                quoteSettings.setAlpha(backgroundAlpha);
                quoteSettings.setType(2);
                quoteSettings.setCustomBitmap(photoBitmap);
                previewImage.setImageBitmap(ImageUtils.renderTemplateBitmap(context, quoteSettings));
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Tapping the canvas deselects. The dismiss area closes text entry without applying it. The
     * confirm area applies the text. Export and exit go to their handlers, and the action buttons
     * save without leaving.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.canvasLayout) {
            showPanel(AppConfig.PanelType.NONE);
        } else if (view.getId() == ViewIds.dismissKeyboardArea) {
            textInputPanel.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        } else if (view.getId() == ViewIds.textConfirmArea) {
            // Text is trimmed before checking and storing; for example, "  Hi  " is saved as "Hi",
            // and whitespace alone shows a toast and keeps the overlay open.
            if (quoteEditText.getText().toString().trim().length() > 0) {
                designItems.get(selectedIndex).setText(quoteEditText.getText().toString().trim());
                designItems.get(selectedIndex).getTextView().setText(quoteEditText.getText().toString().trim());
                textInputPanel.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            } else {
                ImageUtils.showToast(context, "Enter Quote", Toast.LENGTH_SHORT);
            }
        } else if (view.getId() == ViewIds.exportButton) {
            exportDesign();
        } else if (view.getId() == ViewIds.exitButton) {
            handleBack();
        } else if (view.getId() == ViewIds.actionButtons) {

            new CreateQuotes2.SaveDesignTask(false).execute();
        }

    }

    /**
     * Tracks which tool entries are visible as the strip scrolls.
     */
    class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) colorRecycler.getLayoutManager();
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        }
    }

    /**
     * Renumbers every item's view, handle and buttons with its list index, and attaches touch,
     * delete and edit listeners. It is called after each add, duplicate, delete and load, so the
     * tags match positions in `designItems`.
     */
    public void bindItemViews() {
        for (int i = 0; i < designItems.size(); i++) {

            designItems.get(i).getView().setTag(i);
            designItems.get(i).getMoveHandle().setTag(i);
            designItems.get(i).getEditButton().setTag(i);
            designItems.get(i).getDeleteButton().setTag(i);

            designItems.get(i).getView().setOnTouchListener(this);
            designItems.get(i).getMoveHandle().setOnTouchListener(this);

            designItems.get(i).getDeleteButton().setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The index is read from the tag at click time, so it reflects the last
                    // renumbering.
                    final int deleteIndex = Integer.parseInt(view.getTag().toString());

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Delete");
                    alertDialog.setMessage("Are you sure you want to delete this item?");
                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The item and the canvas child at the same index are removed. The
                            // remaining items are then renumbered and nothing is left selected.
                            designItems.remove(deleteIndex);
                            canvasLayout.removeViewAt(deleteIndex);
                            canvasLayout.invalidate();
                            bindItemViews();
                            selectedIndex = -1;
                            highlightItem(-1);
                            showPanel(AppConfig.PanelType.NONE);
                        }
                    });

                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialog.show();


                }
            });

            designItems.get(i).getEditButton().setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The edit button opens the same text-entry overlay as a double tap, for the
                    // item it belongs to.
                    selectedIndex = Integer.parseInt(view.getTag().toString());

                    if (designItems.get(selectedIndex).getText().equals(context.getResources().getString(StringIds.defaultText))) {
                        quoteEditText.setText("");
                    } else {
                        quoteEditText.setText(designItems.get(selectedIndex).getText());
                    }
                    textInputPanel.setVisibility(View.VISIBLE);
                    quoteEditText.requestFocus();
                    quoteEditText.setFocusableInTouchMode(true);
                    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(quoteEditText, InputMethodManager.SHOW_FORCED);
                }
            });
        }
    }
}
