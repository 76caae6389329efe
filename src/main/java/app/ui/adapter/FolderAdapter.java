/*
 * Lists saved quote designs, each named by a folder string under the app's designs directory in
 * external Downloads storage, and shows the folder's icon file as the preview. Tapping the preview
 * or the edit button shows an ad and then opens the quote editor with the folder name as the
 * "folder" extra. Delete asks for confirmation, leaves the actual removal to the ItemActions
 * listener, then redraws every row. Share re-reads the icon and writes it to a PNG for the share
 * helper. Rows keep their position in view tags set during binding.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.CreateQuotes2;
import com.zalrovik.quotescreator.simplecropimage.ShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import resources.LayoutIds;
import resources.ViewIds;

import app.ui.listener.ItemActions;

import app.collage.AppConfig;

public class FolderAdapter extends RecyclerView.Adapter{

    /**
     * A raw list of folder names, cast to String wherever it is read.
     */
    private ArrayList folders;
    /**
     * Must be set through setListener before a delete is confirmed, because the positive button
     * calls it without a null check.
     */
    ItemActions listener;
    Activity activity;


    public FolderAdapter(Activity activity, ArrayList folders){
        this.folders = folders;
        this.activity = activity;

    }


    public class FolderHolder extends RecyclerView.ViewHolder {

        ImageView preview;

        LinearLayout editButton;

        LinearLayout deleteButton;

        LinearLayout shareButton;

        // get views from layout
        public FolderHolder(View v) {
            super(v);
            preview = v.findViewById(ViewIds.designPreview);

            shareButton = v.findViewById(ViewIds.shareDesignButton);

            deleteButton = v.findViewById(ViewIds.deleteDesignButton);
            editButton = v.findViewById(ViewIds.editDesignButton);
        }

    }

    // bind view
    public void bindFolder(final FolderHolder h, final int i) {

        // Each design's preview lives at the designs directory plus "<folder>/icon"; a folder
        // named quote1 resolves to quote1/icon inside that directory.
        File dataDirectory = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+ AppConfig.designsFolder);
        String iconName = (String) folders.get(i) + "/icon";
        File path = new File(dataDirectory, iconName);
        // BitmapFactory returns null when the file is missing or can't be decoded, which leaves
        // the preview empty.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(dataDirectory, iconName).getAbsolutePath());

        h.preview.setImageBitmap(bitmap);

        h.preview.setTag(i);
        h.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                final Intent intent = new Intent(activity, CreateQuotes2.class);
                // The editor receives only the folder name, not the bitmap or a path.
                intent.putExtra("folder", (String) folders.get(pos));

                ManageAds.getInstance().displayAds(activity, new ManageAds.OnAdsDismiss() {
                    @Override
                    public void onAdsDismiss() {
                        activity.startActivity(intent);
                    }
                });

            }
        });

        h.editButton.setTag(i);
        h.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                final Intent intent = new Intent(activity, CreateQuotes2.class);
                intent.putExtra("folder", (String) folders.get(pos));

                ManageAds.getInstance().displayAds(activity, new ManageAds.OnAdsDismiss() {
                    @Override
                    public void onAdsDismiss() {
                        activity.startActivity(intent);
                    }
                });

            }
        });

        h.deleteButton.setTag(i);
        h.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Are you sure, you want to delete this quote design?")
                        .setCancelable(false)
                        .setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Sends action code 0 with the row position. The adapter removes
                                // nothing itself, so the listener must update the list before
                                // notifyDataSetChanged redraws it.
                                listener.onItemAction(0, Integer.parseInt(view.getTag().toString()));
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        h.shareButton.setTag(i);
        h.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decodes the icon again at tap time, using the directory and name captured when
                // this row was bound, so a file that changed since binding is shared in its
                // current form.
                saveAndShare(BitmapFactory.decodeFile(new File(dataDirectory, iconName).getAbsolutePath()));
            }
        });
    }

    /**
     * Writes to one fixed file in the app's external Pictures directory, overwriting the previous
     * share, then passes its path on. PNG is lossless, so the quality value has no effect. A
     * missing or unreadable icon (a null bitmap) has nothing to share.
     */
    private void saveAndShare(Bitmap bitmap){
        if (bitmap == null)
            return;
        try {
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "to-share.png");
            // Try-with-resources closes the stream before the share call, so the file is fully
            // written when its path is handed on.
            try (FileOutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
            }
            ShareUtils.shareImage(file.getAbsolutePath(), activity,"");
        } catch (IOException e) {
            // On a write failure nothing is shared, and the error goes only to the debug log.
            Log.d("errorrr", "IOException while trying to write file for sharing: " + e.getMessage());
        }
    }

    // method has 2 purposes; start viewholder and return it
    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FolderHolder h = new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.designItem, parent, false));
        return h;
    }

    /**
     * Receives delete requests as onItemAction(0, position).
     */
    public void setListener(ItemActions listener){
        this.listener = listener;
    }

    // total items number
    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FolderHolder h = (FolderHolder) holder;
        bindFolder(h,position);
    }

}
