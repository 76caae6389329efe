package app.ui.listener;

import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

/**
 * The editor's tool bar and colour dialogs. A tool bar tap arrives as onItemAction(0, row) and
 * selects that tool; a colour chosen in a dialog arrives with the dialog's id.
 */
public interface ToolListener extends ItemActions, ColorPickerDialogListener {
    void onToolSelected(int category, int index);

    void onColorPicked(int dialogId, int color);

    void onPreview(int position);

    @Override
    default void onItemAction(int id, int pos) {
        onToolSelected(id, pos);
    }

    @Override
    default void onColorSelected(int dialogId, int color) {
        onColorPicked(dialogId, color);
    }

    @Override
    default void onDialogDismissed(int dialogId) {
    }
}
