package editor.panels;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zalrovik.quotescreator.simplecropimage.ShareUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import app.collage.ImageUtils;
import app.model.SharedBitmap;

/**
 * Starts the system image picker and crop screens for an activity. Their answers come back to
 * the activity's onActivityResult: a picked image under the code given to pickPhoto, a crop of a
 * background photo as request 4, and a crop of a picture item as request 3.
 */
public class ImagePicker {
    Activity activity;
    String title;
    int requestCode;
    int maxSize;

    /**
     * title heads the chooser, requestCode is the request whose result getPickedBitmap decodes,
     * and maxSize bounds the longer side of the decoded image.
     */
    public ImagePicker(Activity activity, String title, int requestCode, int maxSize) {
        this.activity = activity;
        this.title = title;
        this.requestCode = requestCode;
        this.maxSize = maxSize;
    }

    /**
     * Opens the system image picker; the chosen image's Uri comes back as the result data of code.
     */
    public void pickPhoto(int code) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), code);
    }

    /**
     * Decodes the image picked for this picker's request, its longer side at most maxSize. Returns
     * null for another request, a cancelled pick or an unreadable image.
     */
    public Bitmap getPickedBitmap(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return null;

        Bitmap bitmap;
        try {
            // Sampling shrinks by powers of two only, so the result may still exceed maxSize.
            bitmap = ImageUtils.decodeSampledBitmap(activity, data.getData(), maxSize);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap != null && (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize)) {
            // Example: 1600 x 1200 with maxSize 800 becomes 800 x 600.
            float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = ImageUtils.scaleBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
        }
        return bitmap;
    }

    /**
     * Crops the background photo in file to a square, written back into file; answered as
     * request 4.
     */
    public void startCrop(File file) {
        crop(file, 4, true, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Writes the bitmap posted as the sticky SharedBitmap into file as PNG (keeping transparency),
     * then crops it freely, written back into file; answered as request 3.
     */
    public void startCapture(File file) {
        SharedBitmap sharedBitmap = EventBus.getDefault().getStickyEvent(SharedBitmap.class);
        if (sharedBitmap == null || sharedBitmap.getBitmap() == null)
            return;

        ImageUtils.saveBitmap(file.getAbsolutePath(), sharedBitmap.getBitmap());
        crop(file, 3, false, Bitmap.CompressFormat.PNG);
    }

    /**
     * Starts the system crop screen on file through its FileProvider Uri, which serves as input
     * and output, so the crop app gets read and write access to it. Without a crop app a toast
     * says so and nothing changes.
     */
    void crop(File file, int code, boolean square, Bitmap.CompressFormat format) {
        Uri uri = ShareUtils.getFileUri(activity, file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", format.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, code);
        } catch (ActivityNotFoundException e) {
            ImageUtils.showToast(activity, "No app found to crop the image", Toast.LENGTH_SHORT);
        }
    }
}
