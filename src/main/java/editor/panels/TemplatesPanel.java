/*
 * Builds the template-picking panel: bundled template thumbnails in one row, the files of one
 * app-storage folder in another, plus tab buttons, a colour preview, an opacity bar, a blur switch
 * and a hide button. The constructor first resolves rootPath and scans the templates folder into
 * folders. It then inflates the layout, wires listeners, fills the bundled row and, when a folder
 * was found, fills the folder row for the first one. The folders list is shared state:
 * populateTemplates offsets its indices by its size, and folder clicks read it at tap time.
 */
package editor.panels;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import app.collage.AppConfig;
import app.model.FileItem;
import app.model.FolderItem;
import app.model.TemplateSettings;
import resources.LayoutIds;
import resources.ViewIds;

public abstract class TemplatesPanel extends RelativeLayout implements View.OnClickListener {
    RelativeLayout firstTabButton, secondTabButton, thirdTabButton, hideButton;
    LinearLayout templatesContainer, folderTemplatesContainer, panel;
    TextView colorPreview;
    SeekBar opacitySeekBar;
    Switch blurSwitch;
    Context context;
    /**
     * Raw list of FolderItem objects; a folder is kept only if its directory listing has at least
     * one entry.
     */
    ArrayList folders;
    /**
     * Holds the app's external downloads directory. AppConfig.templatesFolder is appended to it
     * with no separator in between.
     */
    String rootPath = "";
    public TemplatesPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // rootPath is set before getSdcardFolders, which reads it.
        rootPath =
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).
                        getAbsolutePath().toString();
        getSdcardFolders();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.templatesPanel, null);
        firstTabButton = view.findViewById(ViewIds.firstTabButton);
        secondTabButton = view.findViewById(ViewIds.secondTabButton);
        thirdTabButton = view.findViewById(ViewIds.thirdTabButton);
        hideButton = view.findViewById(ViewIds.hideButton);
        templatesContainer = view.findViewById(ViewIds.templatesContainer);
        folderTemplatesContainer = view.findViewById(ViewIds.folderTemplatesContainer);
        panel = view.findViewById(ViewIds.optionsPanel);
        colorPreview = view.findViewById(ViewIds.colorPreview);
        opacitySeekBar = view.findViewById(ViewIds.templateOpacitySeekBar);
        blurSwitch = view.findViewById(ViewIds.templateSwitch);

        opacitySeekBar.setMax(100);
        // Every change is forwarded, whether it comes from the user or from code.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onOpacityChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blurSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onBlurChanged(isChecked);
            }
        });

        firstTabButton.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);
        thirdTabButton.setOnClickListener(this);
        colorPreview.setOnClickListener(this);
        hideButton.setOnClickListener(this);

        // populateTemplates and the folder row both rely on folders having been filled above.
        populateTemplates();
        // The templates of the first non-empty folder in app storage are listed beside the
        // bundled ones.
        if (folders.size() > 0) {
            setFolderTemplatesList(0);
        }
        addView(view);
    }
    public abstract void openTintColorPicker();
    public abstract void openGradientPicker();
    public abstract void openPhotoPicker();
    public abstract void openColorPicker();
    public abstract void onBlurChanged(boolean blur);
    public abstract void onOpacityChanged(int opacity);
    public abstract void onTemplateIndexSelected(int index);
    public abstract void onTemplateSelected(String path);

    /**
     * Scans each entry of the templates folder into folders. A missing or unreadable folder lists
     * as null and leaves folders empty. Each folder's id is its position in the top listing, so
     * ids can skip numbers when entries are dropped.
     */
    public void getSdcardFolders() {
        folders = new ArrayList<FolderItem>();
        File[] files = new File(rootPath + AppConfig.templatesFolder).listFiles();

        if (files == null)
            return;

        for (int i = 0; i < files.length; i++) {
            FolderItem folderItem = new FolderItem();
            folderItem.setId(i);
            folderItem.setName(files[i].getName());

            File[] folderFiles = new File(rootPath + AppConfig.templatesFolder +
                    File.separator + files[i].getName() +
                    File.separator).listFiles();
            // A plain file or an unreadable entry lists as null and is no template folder.
            if (folderFiles == null)
                continue;

            ArrayList fileItems = new ArrayList<FileItem>();

            for (int j = 0; j < folderFiles.length; j++) {
                FileItem fileItem = new FileItem();
                // Each file's id is its position in its folder's listing, and its path is absolute
                // so it can be loaded directly later.
                fileItem.setId(j);
                fileItem.setPath(folderFiles[j].getAbsolutePath());
                fileItems.add(fileItem);
            }

            folderItem.setFiles(fileItems);

            if (fileItems.size() > 0) {
                folders.add(folderItem);
            }

        }
    }

    public void populateTemplates() {
        // The loop runs over folders.size() + templateAssets.length slots. The first
        // folders.size() slots create no view, and each later slot i shows asset i -
        // folders.size(). With 2 folders and 3 assets, i runs 0 to 4: slots 0 and 1 add nothing,
        // and slots 2, 3 and 4 show assets 0, 1 and 2.
        for (int i = 0; i < AppConfig.templateAssets.length + folders.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            RequestOptions options = new RequestOptions();
            options.override(120, 120);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);

            View view;
            if (folders.size() > 0 && i <= folders.size() - 1) {
                view = null;
            } else {
                view = inflater.inflate(LayoutIds.templateItem, null);
                ImageView templateMainImage = view.findViewById(ViewIds.itemImage);
                view.setTag(i);

                Glide.with(context).load(Uri.parse("file:///android_asset"
                        + File.separator + "templates" +
                        File.separator + AppConfig.templateAssets[i - folders.size()])).apply(options).into(templateMainImage);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds the slot index, and subtracting folders.size() turns it
                        // back into the asset index, so slot 2 with 2 folders reports template 0.
                        onTemplateIndexSelected(Integer.parseInt(view.getTag()
                                .toString()) - folders.size());

                    }
                });
            }

            if (view != null) {
                templatesContainer.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.firstTabButton) {
            openTintColorPicker();
        } else if (v.getId() == ViewIds.secondTabButton) {
            openGradientPicker();
        } else if (v.getId() == ViewIds.thirdTabButton) {
            openPhotoPicker();
        } else if (v.getId() == ViewIds.colorPreview) {
            openColorPicker();
        } else if (v.getId() == ViewIds.hideButton) {
            // Hides the options panel; nothing in this class makes it visible again.
            panel.setVisibility(GONE);
        }
    }

    public void setDetails(TemplateSettings templateSettings) {
        if (templateSettings == null)
            return;

        // Only the color and the switch are updated. setChecked calls onBlurChanged when the
        // state actually changes.
        colorPreview.setBackgroundColor(templateSettings.getOverlayColor());
        if (templateSettings.isBlur()) {
            blurSwitch.setChecked(true);
        } else {
            blurSwitch.setChecked(false);
        }
    }

    /**
     * Replaces the folder row with thumbnails of the files of folders at pos. removeAllViews runs
     * first so repeated calls do not stack rows. pos must be a valid index into folders, or get
     * throws IndexOutOfBoundsException.
     */
    public void setFolderTemplatesList(final int pos) {
        folderTemplatesContainer.removeAllViews();
        RequestOptions options = new RequestOptions();
        options.override(120, 120);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);

        for (int j = 0; j < ((FolderItem) folders.get(pos)).getFiles().size(); j++) {
            View folderTemplateItem = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.templateItem, null);
            File file = new File(((FileItem) ((FolderItem) folders.get(pos)).getFiles().get(j)).getPath());
            ImageView image = folderTemplateItem.findViewById(ViewIds.itemImage);

            Glide.with(context).load(Uri.fromFile(file)).apply(options).into(image);
            folderTemplateItem.setTag(j);
            folderTemplateItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The path is looked up in folders at tap time, using the folder index
                    // captured when the row was built and the file index stored in the tag.
                    onTemplateSelected(((FileItem) ((FolderItem) folders.get(pos)).getFiles().get(Integer.parseInt(view.getTag().toString()))).getPath());
                }
            });
            folderTemplatesContainer.addView(folderTemplateItem);
        }
    }
}
