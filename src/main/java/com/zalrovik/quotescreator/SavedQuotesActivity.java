/*
 * Shows the entries of the app's private Downloads folder joined with AppConfig.designsFolder as a
 * two-column grid, and lets the user delete them. loadSavedQuotes rebuilds folderNames from disk
 * and builds a fresh FolderAdapter on every onResume. A delete callback removes an entry's files,
 * then the entry, then its name from folderNames, and shows the empty-state view when the list
 * runs out. The create button and the empty-state view both go through ManageAds before opening
 * CreateQuotes2, and back goes through a leave ad before restarting Home.
 */
package com.zalrovik.quotescreator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collage.AppConfig;
import app.ui.adapter.FolderAdapter;
import app.ui.listener.ItemActions;

import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.premium.SubscriptionActivity;

import java.io.File;
import java.util.ArrayList;

import resources.DrawableIds;
import resources.LayoutIds;
import resources.ViewIds;

/**
 * Displays the user's saved quotes grid and provides delete functionality.
 * 
 * <p>This activity implements the {@link ItemActions} interface to handle
 * user interactions with saved quote items. It loads saved quotes from
 * external storage and displays them in a grid layout.</p>
 * 
 * <p>Purpose for users: Shows all quotes the user has saved, allowing them
 * to view and delete unwanted quotes.</p>
 * 
 * @see ItemActions for callback interface implementation
 * @see FolderAdapter for grid adapter used
 */
public class SavedQuotesActivity extends BaseActivity implements ItemActions {

    LinearLayout backButton;
    LinearLayout createButton;
    
    TextView titleText;
    
    LinearLayout emptyStateLayout;
    
    ImageView headerImage;
    
    RecyclerView quotesRecyclerView;
    
    FolderAdapter quotesAdapter;
    
    /**
     * Names of the folder entries in listing order; the pos handed to either delete callback
     * indexes this list, and every load replaces it with a new list.
     */
    ArrayList folderNames;
    
    /**
     * The activity itself, kept so the anonymous click listeners can build intents, since this
     * inside them refers to the listener.
     */
    Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(LayoutIds.activity_saved_quotes);

        activityContext = SavedQuotesActivity.this;
        folderNames = new ArrayList<String>();

        backButton = findViewById(ViewIds.back_button);
        createButton = findViewById(ViewIds.create_button);
        titleText = findViewById(ViewIds.header_title);
        emptyStateLayout = findViewById(ViewIds.empty_state);
        headerImage = findViewById(ViewIds.header_image);

        quotesRecyclerView = findViewById(ViewIds.quotes_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        quotesRecyclerView.setLayoutManager(gridLayoutManager);
        quotesRecyclerView.setItemAnimator(new DefaultItemAnimator());

        titleText.setText("My Creations");
        headerImage.setImageResource(DrawableIds.header_logo);
        createButton.setVisibility(View.VISIBLE);
        // Navigation waits for ManageAds to report the ad dismissed, so CreateQuotes2 opens only
        // after the ad flow ends; tapping the empty state does the same as the create button.
        emptyStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageAds.getInstance().displayAds(SavedQuotesActivity.this, new ManageAds.OnAdsDismiss() {
                    @Override
                    public void onAdsDismiss() {

                        Intent intent = new Intent(activityContext, CreateQuotes2.class);
                        startActivity(intent);
                    }
                });
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManageAds.getInstance().displayAds(SavedQuotesActivity.this, new ManageAds.OnAdsDismiss() {
                    @Override
                    public void onAdsDismiss() {

                        Intent intent = new Intent(activityContext, CreateQuotes2.class);
                        startActivity(intent);
                    }
                });
            }
        });

        // Looked up inline and not kept in a field, since no other shown code touches this button.
        findViewById(ViewIds.premium_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubscriptionActivity.start(SavedQuotesActivity.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void loadSavedQuotes() {

        // A new list on each load, so entries added or removed since the last visit are reflected;
        // the adapter built below receives this new list.
        folderNames = new ArrayList<String>();

        // The Downloads path is joined directly to AppConfig.designsFolder, so that value must
        // carry its own separators. Entry names are appended later with no separator either.
        String designsPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + AppConfig.designsFolder;

        File designsFolder = new File(designsPath);

        // listFiles returns null when the folder does not exist yet or cannot be read, which
        // leaves the list empty and shows the empty state; plain files are listed as well as
        // subfolders.
        File[] files = designsFolder.listFiles();
        if (files != null) {
            for (File value : files) {

                folderNames.add(String.valueOf(value.getName()));
            }
        }

        if (folderNames.size() > 0) {
            quotesAdapter = new FolderAdapter(SavedQuotesActivity.this, folderNames);
            // Same steps as the activity's own onItemAction, attached directly to this adapter.
            quotesAdapter.setListener(new ItemActions() {
                @Override
                public void onItemAction(int id, int pos) {

                    // pos indexes folderNames, which must stay in step with the adapter's rows
                    // for the right folder to be removed.
                    File designFolder = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + AppConfig.designsFolder + folderNames.get(pos));

                    if (designFolder.isDirectory()) {
                        // Removes only direct children. File.delete on a directory succeeds only
                        // when it is empty, so a child that is itself a non-empty folder keeps the
                        // entry on disk.
                        for (String fileName : designFolder.list()) {

                            new File(designFolder, fileName).delete();
                        }
                        designFolder.delete();
                    }
                    // The name is removed whether or not the files were deleted, so the list
                    // shrinks by one on every call.
                    folderNames.remove(pos);
                    if (folderNames.size() == 0) {
                        emptyStateLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyStateLayout.setVisibility(View.GONE);
                    }
                }
            });
            quotesRecyclerView.setAdapter(quotesAdapter);
            emptyStateLayout.setVisibility(View.GONE);
        } else {
            // Clears rows left from an earlier load when everything has since been removed.
            quotesRecyclerView.setAdapter(null);
            emptyStateLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not just on creation, so designs saved in the editor
        // appear without a restart.
        loadSavedQuotes();

    }

    @Override
    public void onItemAction(int id, int pos) {
        String f = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath().toString() + AppConfig.designsFolder + folderNames.get(pos);
        File folder = new File(f);

        if (folder.isDirectory()) {

            for (String fileName : folder.list()) {

                new File(folder, fileName).delete();
            }
            folder.delete();
        }
        folderNames.remove(pos);
        if (folderNames.size() == 0) {
            emptyStateLayout.setVisibility(View.VISIBLE);
        } else {
            emptyStateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving happens only in the dismiss callback; the
        // flags start Home with the old task cleared, dropping this activity and anything beneath
        // it.
        ManageAds.getInstance().displayAdsOnLeave(SavedQuotesActivity.this, new ManageAds.OnAdsDismiss() {
            @Override
            public void onAdsDismiss() {

                Intent intent = new Intent(SavedQuotesActivity.this, Home.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
