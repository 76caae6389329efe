package editor.panels;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * An indeterminate progress dialog shown while a design is saved or exported. The user cannot
 * cancel it; the task that showed it hides it when done.
 */
public class ProgressHelper {
    Dialog dialog;

    public ProgressHelper(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
    }

    public void show() {
        dialog.show();
    }

    /**
     * dismiss does nothing when the dialog is not showing, so hide is safe to call twice.
     */
    public void hide() {
        dialog.dismiss();
    }
}
