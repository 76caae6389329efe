/*
 * Maps the text panel's controls onto abstract hooks and fills those controls from a CollageItem.
 * One object listens to all seven bars, all three switches and the eighteen buttons, and tells
 * them apart by view id. Some bars store an offset form of their value, which is converted back
 * before a hook sees it. setDetails fills everything from the item with the hooks silenced: the
 * switches by the showingDetails flag, the bars by the fromUser check. refresh builds the font
 * list and may be run again to pick up newly added font files.
 */
package editor.panels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;

import app.collage.AppConfig;
import app.model.CollageItem;
import resources.LayoutIds;
import resources.ViewIds;

/**
 * Panel for the selected text item: size, font, colours, underline, alignment, background,
 * stroke and shadow, line spacing, rotation, moves, centring and duplication. Each control calls
 * one abstract hook, and the editor applies the change to the item and its views.
 */
public abstract class TextPanel extends RelativeLayout implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Font sizes run from 4 to 200, the editor's limits. The size bar starts at 0, so it shows
     * the size minus MIN_FONT_SIZE.
     */
    static final int MIN_FONT_SIZE = 4, MAX_FONT_SIZE = 200;
    /**
     * Shadow offsets run from -20 to 20 pixels. The offset bars start at 0, so they show the
     * offset plus SHADOW_OFFSET.
     */
    static final int SHADOW_OFFSET = 20;
    /** Quick text colours shown as swatches beside the colour dialog button. */
    static final int[] SWATCH_COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    /**
     * Kept for refresh and addFontView, which inflate views and load typefaces after the
     * constructor returns.
     */
    Context context;
    /**
     * Ranges are set in the constructor: size 0 to 196, line spacing 0 to 100, stroke width 0 to
     * 20, shadow width 0 to 25, shadow offsets 0 to 40, rotation 0 to 360.
     */
    SeekBar sizeSeekBar, lineSpacingSeekBar, strokeWidthSeekBar, shadowWidthSeekBar, shadowXSeekBar,
            shadowYSeekBar, rotationSeekBar;
    /**
     * All three report to onCheckedChanged, which picks the hook by view id.
     */
    Switch backgroundSwitch, strokeSwitch, shadowSwitch;
    /**
     * Shows the real font size, that is the size bar's progress plus MIN_FONT_SIZE.
     */
    TextView sizeLabel;
    /**
     * fontsContainer is cleared and refilled by each refresh; swatchesContainer is filled once, in
     * the constructor.
     */
    LinearLayout fontsContainer, swatchesContainer;
    /**
     * True while setDetails fills the controls, so the switches it sets do not call their hooks
     * back. The bars need no flag: they call their hooks only for the user's own changes.
     */
    boolean showingDetails;

    /**
     * item may be null, in which case the controls keep their layout values. Fonts and swatches
     * are built before the view is attached, and the item's values are shown last.
     */
    public TextPanel(Context context, AttributeSet attrs, CollageItem item) {
        super(context, attrs);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.textPanel, null);
        sizeSeekBar = view.findViewById(ViewIds.textSizeSeekBar);
        lineSpacingSeekBar = view.findViewById(ViewIds.textLineSpacingSeekBar);
        strokeWidthSeekBar = view.findViewById(ViewIds.textStrokeWidthSeekBar);
        shadowWidthSeekBar = view.findViewById(ViewIds.textShadowWidthSeekBar);
        shadowXSeekBar = view.findViewById(ViewIds.textShadowXSeekBar);
        shadowYSeekBar = view.findViewById(ViewIds.textShadowYSeekBar);
        rotationSeekBar = view.findViewById(ViewIds.textRotationSeekBar);
        backgroundSwitch = view.findViewById(ViewIds.textBackgroundSwitch);
        strokeSwitch = view.findViewById(ViewIds.textStrokeSwitch);
        shadowSwitch = view.findViewById(ViewIds.textShadowSwitch);
        sizeLabel = view.findViewById(ViewIds.textSizeLabel);
        fontsContainer = view.findViewById(ViewIds.textFontsContainer);
        swatchesContainer = view.findViewById(ViewIds.textSwatchesContainer);

        // 196 steps: progress 0 is size 4 and progress 196 is size 200.
        sizeSeekBar.setMax(MAX_FONT_SIZE - MIN_FONT_SIZE);
        lineSpacingSeekBar.setMax(100);
        strokeWidthSeekBar.setMax(20);
        shadowWidthSeekBar.setMax(25);
        // 40 steps centred on 20: progress 20 means no offset, 0 means -20 and 40 means 20.
        shadowXSeekBar.setMax(2 * SHADOW_OFFSET);
        shadowYSeekBar.setMax(2 * SHADOW_OFFSET);
        rotationSeekBar.setMax(360);
        // All seven bars share this panel as listener; onProgressChanged tells them apart by id.
        for (SeekBar seekBar : new SeekBar[]{sizeSeekBar, lineSpacingSeekBar, strokeWidthSeekBar,
                shadowWidthSeekBar, shadowXSeekBar, shadowYSeekBar, rotationSeekBar}) {
            seekBar.setOnSeekBarChangeListener(this);
        }
        backgroundSwitch.setOnCheckedChangeListener(this);
        strokeSwitch.setOnCheckedChangeListener(this);
        shadowSwitch.setOnCheckedChangeListener(this);
        // Every id here goes to onClick; a new button needs both an entry here and a branch there,
        // or its tap does nothing.
        for (int buttonId : new int[]{ViewIds.textCloseButton, ViewIds.textSizeMinusButton,
                ViewIds.textSizePlusButton, ViewIds.textColorButton, ViewIds.textUnderlineButton,
                ViewIds.textAlignLeftButton, ViewIds.textAlignCenterButton, ViewIds.textAlignRightButton,
                ViewIds.textBackgroundColorButton, ViewIds.textStrokeColorButton,
                ViewIds.textShadowColorButton, ViewIds.textMoveLeftButton, ViewIds.textMoveUpButton,
                ViewIds.textMoveDownButton, ViewIds.textMoveRightButton,
                ViewIds.textCenterHorizontalButton, ViewIds.textCenterVerticalButton,
                ViewIds.textDuplicateButton}) {
            view.findViewById(buttonId).setOnClickListener(this);
        }

        // Each swatch hands its colour straight to onTextColorChanged.
        for (final int color : SWATCH_COLORS) {
            // Inflating against the container without attaching gives the swatch the container's
            // layout parameters; it is added at the end of the loop.
            View swatch = inflater.inflate(LayoutIds.textSwatchItem, swatchesContainer, false);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTextColorChanged(color);
                }
            });
            swatchesContainer.addView(swatch);
        }
        // The fonts are listed once here; later calls to refresh rebuild the list in place.
        refresh();
        addView(view);
        // Runs after every listener is registered, so the showingDetails flag and the fromUser
        // check are what keep it from calling hooks.
        setDetails(item);
    }

    /**
     * Hooks the editor implements. Values arrive already converted: font sizes 4 to 200, shadow
     * offsets -20 to 20, rotation in whole degrees 0 to 360.
     */
    public abstract void onFontSizeChanged(int fontSize);
    public abstract void onFontSizeDecrease();
    public abstract void onFontSizeIncrease();
    /**
     * The panel keeps no underline state; the hook alone decides what toggling does to the item.
     */
    public abstract void onUnderlineToggled();
    public abstract void onBackgroundToggled(boolean isChecked);
    public abstract void onShadowToggled(boolean isChecked);
    public abstract void onStrokeToggled(boolean isChecked);
    public abstract void onCenterHorizontal();
    public abstract void onCenterVertical();
    public abstract void onGravityChanged(int gravity);
    public abstract void onClose();
    public abstract void onTextColorChanged(int color);
    public abstract void onTextColorClick();
    public abstract void onDuplicate();
    /**
     * Bundled fonts arrive with their FONT_FILES index, user fonts through onFontSelectedByName
     * with their file path.
     */
    public abstract void onFontSelected(Typeface font, int fontIndex);
    public abstract void onBackgroundColorClick();
    public abstract void onFontSelectedByName(Typeface font, String path);
    public abstract void onShadowColorClick();
    public abstract void onStrokeColorClick();
    public abstract void onLineSpacingChanged(int spacing);
    public abstract void onShadowWidthChanged(int width);
    public abstract void onShadowXChanged(int offset);
    public abstract void onShadowYChanged(int offset);
    public abstract void onStrokeWidthChanged(int width);
    public abstract void onRotationChanged(int rotation);
    public abstract void onMoveDown();
    public abstract void onMoveUp();
    public abstract void onMoveLeft();
    public abstract void onMoveRight();

    /**
     * Rebuilds the font list: first AppConfig.FONT_FILES (0 the default font, 1 default bold, the
     * others from assets/fonts), then every file in the user fonts folder of the app's Downloads
     * files folder. Each entry shows its name in its own typeface.
     */
    public void refresh() {
        // Clearing first keeps repeated calls from listing a font twice.
        fontsContainer.removeAllViews();
        for (int i = 0; i < AppConfig.FONT_FILES.length; i++) {
            // A final copy of i lets the listener report the index this entry was built with,
            // since the loop variable itself keeps changing.
            final int fontIndex = i;
            final Typeface typeface;
            if (i == 0) {
                typeface = Typeface.DEFAULT;
            } else if (i == 1) {
                typeface = Typeface.DEFAULT_BOLD;
            } else {
                // Entries from index 2 on are file names under assets/fonts, e.g. index 2 loads
                // fonts/ followed by FONT_FILES[2].
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppConfig.FONT_FILES[i]);
            }
            addFontView(AppConfig.FONT_FILES[i], typeface, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFontSelected(typeface, fontIndex);
                }
            });
        }

        // listFiles gives null while the folder does not exist yet.
        File[] fontFiles = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + AppConfig.fontsFolder).listFiles();
        if (fontFiles != null) {
            for (final File fontFile : fontFiles) {
                // Every entry in the folder gets a typeface and a list entry, whatever its
                // extension.
                final Typeface typeface = Typeface.createFromFile(fontFile);
                // The path is handed on because saved designs load these fonts again by path.
                addFontView(fontFile.getName(), typeface, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onFontSelectedByName(typeface, fontFile.getAbsolutePath());
                    }
                });
            }
        }
    }

    /**
     * Adds one font entry. The name is shown without its file extension, so "serif.ttf" reads
     * "serif".
     */
    void addFontView(String name, Typeface typeface, OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against fontsContainer but not attached, so it takes the container's layout
        // parameters before addView.
        TextView fontView = (TextView) inflater.inflate(LayoutIds.textFontItem, fontsContainer, false);
        // Only the text after the last dot is cut: "my.font.ttf" shows "my.font", and a name
        // without a dot is shown whole.
        fontView.setText(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        fontView.setTypeface(typeface);
        fontView.setOnClickListener(listener);
        fontsContainer.addView(fontView);
    }

    @Override
    public void onClick(View v) {
        // Each id maps to exactly one hook; an id with no branch is ignored.
        int viewId = v.getId();
        if (viewId == ViewIds.textCloseButton) {
            onClose();
        } else if (viewId == ViewIds.textSizeMinusButton) {
            onFontSizeDecrease();
        } else if (viewId == ViewIds.textSizePlusButton) {
            onFontSizeIncrease();
        } else if (viewId == ViewIds.textColorButton) {
            onTextColorClick();
        } else if (viewId == ViewIds.textUnderlineButton) {
            onUnderlineToggled();
        } else if (viewId == ViewIds.textAlignLeftButton) {
            // Alignment buttons pass Gravity constants; CENTER_HORIZONTAL is also the alignment
            // ItemFactory gives new text items.
            onGravityChanged(Gravity.LEFT);
        } else if (viewId == ViewIds.textAlignCenterButton) {
            onGravityChanged(Gravity.CENTER_HORIZONTAL);
        } else if (viewId == ViewIds.textAlignRightButton) {
            onGravityChanged(Gravity.RIGHT);
        } else if (viewId == ViewIds.textBackgroundColorButton) {
            onBackgroundColorClick();
        } else if (viewId == ViewIds.textStrokeColorButton) {
            onStrokeColorClick();
        } else if (viewId == ViewIds.textShadowColorButton) {
            onShadowColorClick();
        } else if (viewId == ViewIds.textMoveLeftButton) {
            onMoveLeft();
        } else if (viewId == ViewIds.textMoveUpButton) {
            onMoveUp();
        } else if (viewId == ViewIds.textMoveDownButton) {
            onMoveDown();
        } else if (viewId == ViewIds.textMoveRightButton) {
            onMoveRight();
        } else if (viewId == ViewIds.textCenterHorizontalButton) {
            onCenterHorizontal();
        } else if (viewId == ViewIds.textCenterVerticalButton) {
            onCenterVertical();
        } else if (viewId == ViewIds.textDuplicateButton) {
            onDuplicate();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (showingDetails)
            return;

        // Only the three text switches are registered, so any other id falls through without a
        // call.
        int viewId = compoundButton.getId();
        if (viewId == ViewIds.textBackgroundSwitch) {
            onBackgroundToggled(isChecked);
        } else if (viewId == ViewIds.textStrokeSwitch) {
            onStrokeToggled(isChecked);
        } else if (viewId == ViewIds.textShadowSwitch) {
            onShadowToggled(isChecked);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int viewId = seekBar.getId();
        if (viewId == ViewIds.textSizeSeekBar) {
            // The label follows every change, from code as well as from the user: progress 20
            // shows 24.
            sizeLabel.setText(String.valueOf(progress + MIN_FONT_SIZE));
        }
        // Only the user's changes reach the hooks, so setDetails leaves the item as it is.
        if (!fromUser)
            return;

        if (viewId == ViewIds.textSizeSeekBar) {
            // Converted back from the bar's scale: progress 0 hands 4 to the hook.
            onFontSizeChanged(progress + MIN_FONT_SIZE);
        } else if (viewId == ViewIds.textLineSpacingSeekBar) {
            onLineSpacingChanged(progress);
        } else if (viewId == ViewIds.textStrokeWidthSeekBar) {
            onStrokeWidthChanged(progress);
        } else if (viewId == ViewIds.textShadowWidthSeekBar) {
            onShadowWidthChanged(progress);
        } else if (viewId == ViewIds.textShadowXSeekBar) {
            // Offsets are recentred: progress 15 hands -5, progress 40 hands 20.
            onShadowXChanged(progress - SHADOW_OFFSET);
        } else if (viewId == ViewIds.textShadowYSeekBar) {
            onShadowYChanged(progress - SHADOW_OFFSET);
        } else if (viewId == ViewIds.textRotationSeekBar) {
            // Degrees 0 to 360 pass through unchanged.
            onRotationChanged(progress);
        }
    }

    /**
     * Only progress changes matter; touch start and stop are not used.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows the item's values in the controls. A null item is ignored. The rotation is truncated
     * to whole degrees.
     */
    public void setDetails(CollageItem item) {
        if (item == null)
            return;

        showingDetails = true;
        // SeekBar clamps progress to its range, so a stored size below 4 or above 200 puts the bar
        // at an end; size 24 gives progress 20.
        sizeSeekBar.setProgress(item.getFontSize() - MIN_FONT_SIZE);
        // Set directly because onProgressChanged runs only when progress actually changes, e.g. a
        // size-4 item on a fresh bar already at 0; this also shows a stored size outside the bar's
        // range as it is.
        sizeLabel.setText(String.valueOf(item.getFontSize()));
        lineSpacingSeekBar.setProgress(item.getLineSpacing());
        backgroundSwitch.setChecked(item.isBackgroundEnabled());
        strokeSwitch.setChecked(item.isStrokeEnabled());
        strokeWidthSeekBar.setProgress(item.getStrokeWidth());
        shadowSwitch.setChecked(item.isShadowEnabled());
        shadowWidthSeekBar.setProgress(item.getShadowWidth());
        // Offset -3 gives progress 17.
        shadowXSeekBar.setProgress(item.getShadowX() + SHADOW_OFFSET);
        shadowYSeekBar.setProgress(item.getShadowY() + SHADOW_OFFSET);
        // 359.7 degrees shows as 359; a negative angle is clamped to 0 by the bar.
        rotationSeekBar.setProgress((int) item.getRotation());
        // Cleared again so the user's own switch changes reach the hooks.
        showingDetails = false;
    }
}
