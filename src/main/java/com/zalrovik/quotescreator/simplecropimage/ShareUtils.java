package com.zalrovik.quotescreator.simplecropimage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands image files to other apps through the FileProvider declared in the manifest.
 */
public class ShareUtils {
    public static final String FILE_PROVIDER_AUTHORITY = "com.zalrovik.quotescreator.fileprovider";

    /**
     * content:// Uri of a file under one of the roots in res/xml/file_paths.xml.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    /**
     * Sends the image at path to packageName, or through the system chooser when packageName is
     * empty. A named app that is not installed gives a toast.
     */
    public static void shareImage(String path, Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (packageName == null || packageName.equals("")) {
            activity.startActivity(Intent.createChooser(intent, "Share via"));
        } else {
            intent.setPackage(packageName);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "App not installed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
