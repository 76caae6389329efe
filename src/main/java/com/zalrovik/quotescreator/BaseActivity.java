/*
 * Base screen that draws its content edge to edge, then pads the root content view by the status
 * bar and navigation bar heights so the content does not sit under the system bars.
 */
package com.zalrovik.quotescreator;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // With decor fitting turned off, content draws behind the system bars, and the insets
            // listener below adds the padding back.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, insets) -> applyInsetPadding(v, insets));
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    // Pads the content so it stays clear of the top and bottom insets.
    private static WindowInsetsCompat applyInsetPadding(View view, WindowInsetsCompat insets) {
        // Only the top and bottom are padded. Left and right insets, such as a side navigation bar
        // in landscape, are left at zero.
        view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);

        // Returning CONSUMED stops the insets from reaching child views, so they do not pad a
        // second time.
        return WindowInsetsCompat.CONSUMED;
    }
}
