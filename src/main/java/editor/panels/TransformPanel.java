/*
 * Provides the editing panel for one collage item, with two tabs of controls: rotation, size and
 * opacity bars, flips, quarter turns, crop, tint, nudge buttons, reset, cancel and close.
 * imageState is the item being edited. Flips and quarter turns build a new bitmap with a Matrix,
 * store it on the item and pass it to applyBitmap or relayoutBitmap, while size changes are
 * applied to the item's view here. Holding a nudge button starts a chain of MoveRepeater runs on
 * handler that keeps calling the move hook until the touch ends, and moveDirection is the flag
 * shared by onLongClick, the repeater and onTouch. setDetails points the panel at another item and
 * copies that item's values into the bars.
 */
package editor.panels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.model.CollageItem;
import resources.ColorIds;
import resources.DimenIds;
import resources.LayoutIds;
import resources.ViewIds;

public abstract class TransformPanel extends RelativeLayout implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    SeekBar rotationSeekBar, sizeSeekBar, opacitySeekBar;
    RelativeLayout cropButton, saveButton, flipHorizontalButton, flipVerticalButton, rotateLeftButton,
            rotateRightButton, cancelButton, colorTabButton, tabOneLayout, tabTwoLayout,
            moveBottomButton, tabTwoButton, moveLeftButton, moveRightButton, moveTopButton, resetButton, closeButton;
    /**
     * Bound to the Looper of the thread that builds the panel, so repeater runs happen on that
     * same thread.
     */
    Handler handler;
    int stepSize = 50;
    /**
     * Milliseconds between repeated moves while a nudge button is held.
     */
    int moveDelay = 20;
    /**
     * Holds which move the repeater performs next; the empty string means no repeat is running.
     */
    String moveDirection = "";
    Context context;
    View tabOneUnderline, tabTwoUnderline;
    /**
     * The item every button acts on; setDetails replaces it.
     */
    CollageItem imageState;
    TextView tabOneLabel, tabTwoLabel;
    View tintButton;
    public TransformPanel(Context context, AttributeSet attrs, CollageItem imageState) {
        super(context, attrs);

        this.context = context;
        this.imageState = imageState;
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.transformPanel, null);
        rotationSeekBar = view.findViewById(ViewIds.rotationSeekBar);
        sizeSeekBar = view.findViewById(ViewIds.sizeSeekBar);
        opacitySeekBar = view.findViewById(ViewIds.imageOpacitySeekBar);
        tintButton = view.findViewById(ViewIds.imageTintButton);
        cropButton = view.findViewById(ViewIds.cropButton);
        saveButton = view.findViewById(ViewIds.saveButton);
        flipHorizontalButton = view.findViewById(ViewIds.flipHorizontalButton);
        flipVerticalButton = view.findViewById(ViewIds.flipVerticalButton);
        rotateLeftButton = view.findViewById(ViewIds.rotateLeftButton);
        rotateRightButton = view.findViewById(ViewIds.rotateRightButton);
        cancelButton = view.findViewById(ViewIds.cancelButton);
        colorTabButton = view.findViewById(ViewIds.colorTabButton);
        tabTwoButton = view.findViewById(ViewIds.tabTwoButton);
        tabOneLayout = view.findViewById(ViewIds.tabOneLayout);
        tabTwoLayout = view.findViewById(ViewIds.tabTwoLayout);
        moveLeftButton = view.findViewById(ViewIds.moveLeftButton);
        moveTopButton = view.findViewById(ViewIds.moveTopButton);
        moveRightButton = view.findViewById(ViewIds.moveRightButton);
        moveBottomButton = view.findViewById(ViewIds.moveBottomButton);
        resetButton = view.findViewById(ViewIds.resetButton);
        closeButton = view.findViewById(ViewIds.closeButton);

        tabOneLabel = view.findViewById(ViewIds.tabOneLabel);
        tabTwoLabel = view.findViewById(ViewIds.tabTwoLabel);
        tabOneUnderline = view.findViewById(ViewIds.tabOneUnderline);
        tabTwoUnderline = view.findViewById(ViewIds.tabTwoUnderline);

        // Rotation in whole degrees, 0 to 360.
        rotationSeekBar.setMax(360);
        // Size in percent; onSizeChanged treats 0 as 1.
        sizeSeekBar.setMax(100);
        // Opacity runs 0 to 100 percent.
        opacitySeekBar.setMax(100);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        rotationSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        tintButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        flipHorizontalButton.setOnClickListener(this);
        flipVerticalButton.setOnClickListener(this);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        colorTabButton.setOnClickListener(this);
        tabTwoButton.setOnClickListener(this);
        moveLeftButton.setOnClickListener(this);
        moveRightButton.setOnClickListener(this);
        moveTopButton.setOnClickListener(this);
        moveBottomButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        // The long press starts the repeat and the touch listener stops it. Both are set on the
        // same four buttons that take single-step clicks.
        moveLeftButton.setOnLongClickListener(this);
        moveTopButton.setOnLongClickListener(this);
        moveRightButton.setOnLongClickListener(this);
        moveBottomButton.setOnLongClickListener(this);
        moveLeftButton.setOnTouchListener(this);
        moveRightButton.setOnTouchListener(this);
        moveTopButton.setOnTouchListener(this);
        moveBottomButton.setOnTouchListener(this);
        addView(view);

    }

    /**
     * Hides both tab pages and underlines and resets both labels, then shows only the chosen tab.
     * An id other than 0 or 1 leaves both tabs hidden.
     */
    public void selectTab(int tabId) {
        tabOneLayout.setVisibility(INVISIBLE);
        tabTwoLayout.setVisibility(INVISIBLE);
        tabOneUnderline.setVisibility(GONE);
        tabTwoUnderline.setVisibility(GONE);
        tabOneLabel.setTextColor(getResources().getColor(ColorIds.tabTextNormal));
        tabTwoLabel.setTextColor(getResources().getColor(ColorIds.tabTextNormal));
        if (tabId == 0) {
            tabOneLabel.setTextColor(getResources().getColor(ColorIds.tabTextSelected));
            tabOneUnderline.setVisibility(VISIBLE);
            tabOneLayout.setVisibility(VISIBLE);
        } else if (tabId == 1) {
            tabTwoLabel.setTextColor(getResources().getColor(ColorIds.tabTextSelected));
            tabTwoUnderline.setVisibility(VISIBLE);
            tabTwoLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ViewIds.saveButton) {
            showBitmap(imageState.getBitmap());
        } else if (v.getId() == ViewIds.flipHorizontalButton){
            // Mirrors left to right. createBitmap returns a new bitmap of the same size, so 400 x
            // 300 stays 400 x 300, and no filtering is applied.
            Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);

            Bitmap src = imageState.getBitmap();
            Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
            // The flipped bitmap is stored on the item before it is shown, so later flips, turns,
            // save and crop start from it.
            imageState.setBitmap(dst);
            applyBitmap(dst);
        } else if (v.getId() == ViewIds.flipVerticalButton){
            Matrix matrix = new Matrix();
            // Mirrors top to bottom, keeping the source size.
            matrix.preScale(1, -1);

            Bitmap src = imageState.getBitmap();
            Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
            imageState.setBitmap(dst);
            applyBitmap(dst);
        } else if (v.getId() == ViewIds.rotateLeftButton){
            Matrix matrix = new Matrix();
            // A -90 degree turn is counter-clockwise. createBitmap swaps the sides, so a 400 x 300
            // bitmap becomes 300 x 400.
            matrix.postRotate(-90);

            Bitmap src = imageState.getBitmap();

            // Read before the turn so the pre-rotation size is kept. The params below swap it
            // for the turned bitmap.
            int oldWidth = imageState.getWidth();
            int oldHeight = imageState.getHeight();
            imageState.setOldWidth(oldWidth);
            imageState.setOldHeight(oldHeight);

            Bitmap dst = Bitmap.createBitmap(src, 0, 0,src.getWidth(), src.getHeight(), matrix, false);
            imageState.setBitmap(dst);
            // The params take the swapped item size, so a 380 x 190 item gets a 190 x 380 view.
            LayoutParams params = new LayoutParams(oldHeight, oldWidth);
            // Left and top margins are the view's current ones: its position is their sum with
            // the view's translation, so the item stays where it is. Right and bottom come from
            // dimension resources.
            LayoutParams current = (LayoutParams) imageState.getView().getLayoutParams();
            params.leftMargin = current.leftMargin;
            params.topMargin = current.topMargin;
            params.rightMargin = (int) getResources().getDimension(DimenIds.imageMarginRight);
            params.bottomMargin = (int) getResources().getDimension(DimenIds.imageMarginBottom);

            // The item's stored width and height are not changed here; relayoutBitmap receives the
            // previous size along with the new params.
            relayoutBitmap(oldWidth, oldHeight, params, dst);

        } else if (v.getId() == ViewIds.rotateRightButton){
            Matrix matrix = new Matrix();
            // Follows the same steps as the left turn, turning 90 degrees clockwise.
            matrix.postRotate(90);

            Bitmap src = imageState.getBitmap();

            int oldWidth = imageState.getWidth();
            int oldHeight = imageState.getHeight();
            imageState.setOldWidth(oldWidth);
            imageState.setOldHeight(oldHeight);

            Bitmap dst = Bitmap.createBitmap(src, 0, 0,src.getWidth(), src.getHeight(), matrix, false);
            imageState.setBitmap(dst);
            LayoutParams params = new LayoutParams(oldHeight, oldWidth);
            LayoutParams current = (LayoutParams) imageState.getView().getLayoutParams();
            params.leftMargin = current.leftMargin;
            params.topMargin = current.topMargin;
            params.rightMargin = (int) getResources().getDimension(DimenIds.imageMarginRight);
            params.bottomMargin = (int) getResources().getDimension(DimenIds.imageMarginBottom);

            relayoutBitmap(oldWidth, oldHeight, params, dst);

        } else if (v.getId() == ViewIds.cropButton) {
            cropImage(imageState.getBitmap());
        } else if (v.getId() == ViewIds.imageTintButton) {
            onImageColorClick();
        }
        else if (v.getId() == ViewIds.cancelButton) {
            cancelEdit();
        } else if (v.getId() == ViewIds.colorTabButton) {
            selectTab(0);
        } else if (v.getId() == ViewIds.tabTwoButton) {
            selectTab(1);
        } else if (v.getId() == ViewIds.moveLeftButton) {
            moveLeft();
        } else if (v.getId() == ViewIds.moveTopButton) {
            moveTop();
        } else if (v.getId() == ViewIds.moveRightButton) {
            moveRight();
        } else if (v.getId() == ViewIds.moveBottomButton) {
            moveBottom();
        } else if (v.getId() == ViewIds.resetButton){
            resetTransform();
        } else if (v.getId() == ViewIds.closeButton) {
            closePanel();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Each branch records the direction and posts a first repeater straight away, so movement
     * starts at the long press. Returning false leaves the long press unconsumed, so the button's
     * click listener also runs on release and adds one more step.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == ViewIds.moveLeftButton) {
            moveDirection = "moveleft";
            handler.post(new MoveRepeater());
        } else if (v.getId() == ViewIds.moveTopButton) {
            moveDirection = "movetop";
            handler.post(new MoveRepeater());
        } else if (v.getId() == ViewIds.moveRightButton) {
            moveDirection = "moveright";
            handler.post(new MoveRepeater());
        } else if (v.getId() == ViewIds.moveBottomButton){
            moveDirection = "movebottom";
            handler.post(new MoveRepeater());
        }
        // The long press is not consumed.
        return false;
    }

    // Keeps moving in the current direction while a move button is held down.
    class MoveRepeater implements Runnable {
        @Override
        public void run() {
            // Each run moves one step and posts a new repeater after moveDelay ms, so holding for
            // one second gives up to about 50 steps. Once moveDirection no longer matches, as
            // after onTouch clears it, nothing is posted and the chain ends.
            if (moveDirection.equals("moveleft")) {
                moveLeft();
                handler.postDelayed(new MoveRepeater(), moveDelay);
            } else if (moveDirection.equals("movetop")) {
                moveTop();
                handler.postDelayed(new MoveRepeater(), moveDelay);
            } else if (moveDirection.equals("moveright")) {
                moveRight();
                handler.postDelayed(new MoveRepeater(), moveDelay);
            } else if (moveDirection.equals("movebottom")) {
                moveBottom();
                handler.postDelayed(new MoveRepeater(), moveDelay);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        int viewId = seekBar.getId();

        // Rotation is forwarded even when set from code, so setDetails triggers onRotationChanged.
        // Size and opacity react only to the user, so setDetails does not call their hooks.
        if (viewId == ViewIds.rotationSeekBar) {
            onRotationChanged(progress);
        } else if (viewId == ViewIds.sizeSeekBar && fromUser) {
            onSizeChanged(progress);
        } else if (viewId == ViewIds.imageOpacitySeekBar && fromUser) {
            onOpacityChanged(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returning false lets the button handle the touch itself, which is how it detects the long
     * press and the click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Releasing the button stops the repeated move.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!moveDirection.equals("")) {
                // The repeater already posted is not removed. It runs once more, finds no match
                // and posts nothing.
                moveDirection = "";
            }
        }
        return false;
    }

    /**
     * A null argument keeps the panel on its current item. Otherwise every later button action
     * applies to the new item.
     */
    public void setDetails(CollageItem imageState) {

        if (imageState == null)
            return;

        this.imageState = imageState;
        // The rotation is cut to whole degrees, so 45.7 becomes 45, and each bar clamps its value
        // to its own range.
        rotationSeekBar.setProgress((int)imageState.getRotation());
        sizeSeekBar.setProgress(imageState.getSize());
        opacitySeekBar.setProgress(imageState.getOpacity());
    }

    public abstract void onRotationChanged(int angle);
    /**
     * Resizes the item to percentage of its size at 100 percent, keeping its ratio. The stored
     * width and height follow the view, so saving and export see the new size. For example a
     * 380 x 190 item at 100 percent becomes 190 x 95 at 50. 0 is taken as 1, so the item never
     * vanishes. The size at 100 percent is kept on the item and worked out again only when its
     * width or height was changed another way (move handle, crop, quarter turn), so a percentage
     * gives the same size whatever the steps before it.
     */
    public void onSizeChanged(int percentage) {
        int size = Math.max(percentage, 1);
        // The stored full size is still valid when it reproduces the current width and height at
        // the stored size. Example: full 380 x 190 at size 50 gives 190 x 95. If a crop left the
        // item 150 x 95, 190 differs from 150, so full becomes 150 * 100 / 50 = 300 by 95 * 100 /
        // 50 = 190.
        if (scaled(imageState.getFullWidth(), imageState.getSize()) != imageState.getWidth()
                || scaled(imageState.getFullHeight(), imageState.getSize()) != imageState.getHeight()) {
            imageState.setFullWidth(imageState.getWidth() * 100f / imageState.getSize());
            imageState.setFullHeight(imageState.getHeight() * 100f / imageState.getSize());
        }
        imageState.setWidth(scaled(imageState.getFullWidth(), size));
        imageState.setHeight(scaled(imageState.getFullHeight(), size));
        // The size is stored last because the check above compares against the previous size.
        imageState.setSize(size);
        LayoutParams params = (LayoutParams) imageState.getView().getLayoutParams();
        params.width = imageState.getWidth();
        params.height = imageState.getHeight();
        // The params object is changed in place and set again so the view lays itself out at the
        // new size.
        imageState.getView().setLayoutParams(params);
    }

    /** full at size percent, rounded to whole pixels. */
    static int scaled(float full, int size) {
        // For example, full 379.5 at 50 percent is 189.75, which rounds to 190.
        return Math.round(full * size / 100f);
    }
    /**
     * The move hooks run once per click and once per repeater run.
     */
    public abstract void moveLeft();
    public abstract void moveTop();
    public abstract void moveRight();
    public abstract void moveBottom();
    /**
     * Receives the item's current bitmap, to be cropped and then shown again.
     */
    public abstract void cropImage(Bitmap bitmap);
    /**
     * Leaves the panel; the changes made so far stay on the item.
     */
    public void cancelEdit() {
        closePanel();
    }
    /**
     * Shows bmp in the item again, the same way as after a flip.
     */
    public void showBitmap(Bitmap bmp) {
        applyBitmap(bmp);
    }
    public abstract void applyBitmap(Bitmap bmp);
    /**
     * Receives the size from before the quarter turn, layout params of the turned size (width and
     * height swapped), and the turned bitmap.
     */
    public abstract void relayoutBitmap(int oldWidth, int oldHeight,
                                        LayoutParams params, Bitmap bitmap);
    /**
     * Turns the item back to 0 degrees and shows its bitmap again. The rotation bar follows.
     */
    public void resetTransform() {
        // onRotationChanged runs directly here. setProgress(0) calls it again through
        // onProgressChanged only when the bar was not already at 0.
        onRotationChanged(0);
        rotationSeekBar.setProgress(0);
        showBitmap(imageState.getBitmap());
    }
    public abstract void closePanel();
    /**
     * Opens a colour dialog for the picture's tint.
     */
    public abstract void onImageColorClick();
    /**
     * Receives the opacity in percent, 0 to 100.
     */
    public abstract void onOpacityChanged(int opacity);
}
