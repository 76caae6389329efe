/*
 * Shows the finished quote image kept in CreateQuotes2.savedBitmap, exports the design project and
 * saves the picture. In onCreate, SaveTask stamps a shared timestamp and exports the project with
 * a thumbnail in the background. Two seconds later saveImage writes the image to the public
 * Pictures album and a JPEG copy into the app's own downloads folder. That copy, held in
 * savedFile, is what the share buttons send. Back and home both show a leave ad and then return to
 * Home on a cleared task.
 */
package com.zalrovik.quotescreator;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.simplecropimage.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import editor.panels.ProgressHelper;
import app.model.CollageProject;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;
import app.collage.AppConfig;
import app.collage.ImageUtils;

public class SaveActivity extends BaseActivity implements View.OnClickListener {


    Context context;
    /**
     * Taken from the sticky CollageProject event in onCreate; stays null when no such event was
     * posted.
     */
    CollageProject designData;
    Bitmap designBitmap;
    Point screenSize;
    ImageView previewImage;
    ProgressHelper progressHelper;
    boolean isVisible = true;
    LinearLayout whatsappButton, instagramButton, facebookButton, moreButton, backButton, homeButton;
    /**
     * Points to the JPEG copy in the app folder. It is assigned inside saveImage's second stage
     * and stays null when that stage fails before reaching it.
     */
    File savedFile;
    String fileName = "";
    String timestamp = "";
    /**
     * With 0 the copy gets a timestamped name and is media-scanned. Any other value writes to the
     * fixed name "quote", which replaces the previous copy, and skips the scan.
     */
    int saveMode = 0;

    /**
     * Two independent stages. First a gallery copy goes into Pictures/<app name>: through
     * MediaStore as JPEG on API 29 and above, or as a PNG file on older versions. Then a JPEG copy
     * goes into the app-specific downloads folder. An exception in the first stage is ignored, and
     * the second stage still runs.
     */
    public void saveImage() {
        MediaScannerConnection.OnScanCompletedListener emptyCompletion = new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String s, Uri uri) {
            }
        };
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + getResources().getString(StringIds.app_name));

                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // insert can return null; the exception then jumps to the outer catch, and no
                // gallery entry is written.
                Objects.requireNonNull(imageUri);
                try (OutputStream stream = resolver.openOutputStream(imageUri)) {
                    designBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    Objects.requireNonNull(stream);
                }

                MediaScannerConnection.scanFile(context, new String[]{imageUri.getPath()}, null, emptyCompletion);
            } else {
                File albumFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(StringIds.app_name));
                // Continues only if the album folder exists or could be created; otherwise no
                // legacy gallery file is written.
                if (albumFolder.exists() || albumFolder.mkdirs()) {
                    String str = "Photo_" + System.currentTimeMillis();
                    File file = new File(albumFolder.getPath() + File.separator + (str + ".png"));
                    try {
                        if (!file.exists())
                            file.createNewFile();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            // Draws the design over a white canvas so transparent areas become
                            // white in the PNG. The temporary bitmap is recycled right after
                            // compression.
                            Bitmap originalBitmap = Bitmap.createBitmap(designBitmap.getWidth(), designBitmap.getHeight(), designBitmap.getConfig());
                            Canvas canvas = new Canvas(originalBitmap);
                            canvas.drawColor(Color.WHITE);
                            canvas.drawBitmap(designBitmap, 0, 0, null);
                            originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            originalBitmap.recycle();
                            out.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, emptyCompletion);
                }
            }

        } catch (Exception e) {
        }
        // SaveTask's constructor has already filled timestamp during onCreate, so this copy and
        // the exported project share the same 14-digit yyyyMMddHHmmss stamp. A new stamp is made
        // only when it is empty.
        if (saveMode == 0) {
            if (timestamp.equals(""))
                timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            fileName = "quote" + timestamp;
        } else {
            fileName = "quote";
        }
        try {
            // getExternalFilesDir can return null. The resulting exception is printed, and
            // savedFile stays unset, so sharing stays disabled.
            File exportFolder = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + AppConfig.savedDesignFolder);
            if (!exportFolder.exists()) {
                // mkdir creates only the last folder level, which is enough because the
                // app-specific downloads directory already exists when it is returned.
                exportFolder.mkdir();
            }
            savedFile = new File(exportFolder, fileName + ".jpg");
            OutputStream outStream = new FileOutputStream(savedFile);
            CreateQuotes2.savedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            outStream.flush();
            outStream.close();
            if (saveMode == 0)
                MediaScannerConnection.scanFile(SaveActivity.this, new String[]{savedFile.toString()}, null, emptyCompletion);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * The constructor runs on the calling thread, so timestamp is set before execute() and before
     * the delayed saveImage reads it. onPreExecute requests the storage or media permission with
     * code 300 and shows the progress dialog. The export runs off the UI thread, and onPostExecute
     * publishes the folder name and hides the progress again.
     */
    class SaveTask extends AsyncTask<Void, Void, Void> {


        public SaveTask() {

            timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The thumbnail target is a square of half the screen width, for example 540 by 540 on
            // a screen 1080 pixels wide.
            ImageUtils.exportProject(context, designData, ""+timestamp, ImageUtils.scaleBitmap(CreateQuotes2.savedBitmap, screenSize.x / 2, screenSize.x / 2), null,
                    "Design Saved");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Passes this export's timestamp back to CreateQuotes2 as the folder name of the saved
            // project.
            CreateQuotes2.pendingFolder = timestamp;
            Toast.makeText(context, "Design Saved", Toast.LENGTH_SHORT).show();
            progressHelper.hide();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permission = Manifest.permission.READ_MEDIA_IMAGES;
            }

            // The permission result is not awaited; the export continues whether or not it is
            // granted.
            requestPermissions(new String[]{permission}, 300);
            progressHelper.show();
        }
    }

    @Override
    public void onBackPressed() {
        ManageAds.getInstance().displayAdsOnLeave(this, new ManageAds.OnAdsDismiss() {
            @Override
            public void onAdsDismiss() {
                // CLEAR_TASK with NEW_TASK empties the back stack, so back from Home cannot return
                // to the editor or this screen.
                startActivity(new Intent(SaveActivity.this, Home.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {

        // savedFile is assigned only when saveImage runs, two seconds after onCreate; until then, or
        // when the save failed before it, the share buttons do nothing.
        if (savedFile != null) {
            if (v == whatsappButton) ShareUtils.shareImage(savedFile.getAbsolutePath(), SaveActivity.this, "com.whatsapp");
            else if (v == instagramButton)
                ShareUtils.shareImage(savedFile.getAbsolutePath(), SaveActivity.this, "com.instagram.android");
            else if (v == facebookButton)
                ShareUtils.shareImage(savedFile.getAbsolutePath(), SaveActivity.this, "com.facebook.orca");
            else if (v == moreButton) ShareUtils.shareImage(savedFile.getAbsolutePath(), SaveActivity.this, "");
        }

        // Both navigation buttons go through onBackPressed, so either one shows the leave ad
        // before returning home.
        if (v.getId() == ViewIds.back_button) onBackPressed();
        else if (v.getId() == ViewIds.home_button) onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_save);
        context = this;
        progressHelper = new ProgressHelper(this);
        int screenWidth;
        screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        previewImage = findViewById(ViewIds.preview_image);
        facebookButton = findViewById(ViewIds.facebook_button);
        moreButton = findViewById(ViewIds.more_button);
        whatsappButton = findViewById(ViewIds.whatsapp_button);
        instagramButton = findViewById(ViewIds.instagram_button);
        moreButton = findViewById(ViewIds.more_button);
        backButton = findViewById(ViewIds.back_button);
        homeButton = findViewById(ViewIds.home_button);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // The save is delayed by two seconds on this thread's looper, so the share buttons have no
        // file to send until it has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveImage();
            }
        }, 2000);

        screenWidth = screenSize.x;
        // Makes the preview a square as wide as the screen.
        previewImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
        // Without a bitmap from the editor there is nothing to show or save, so the screen closes.
        if (CreateQuotes2.savedBitmap != null) {
            if (EventBus.getDefault().getStickyEvent(CollageProject.class) != null) {
                designData = EventBus.getDefault().getStickyEvent(CollageProject.class);
            }
            designBitmap = CreateQuotes2.savedBitmap;
            previewImage.setImageBitmap(CreateQuotes2.savedBitmap);
        } else {
            finish();
        }


        moreButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        new SaveTask().execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the sticky project so a later screen does not pick up this design as the current
        // one.
        EventBus.getDefault().removeStickyEvent(CollageProject.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }
}
