/*
 * Builds, renders, saves and reloads collage projects, with bitmap helpers for blurring, cropping,
 * scaling, solid fills and asset or URI decoding, plus plain text file input and output.
 * exportProject writes a project's images and a JSON description into a folder, and
 * parseTemplateJson turns that JSON back into a CollageProject, filling defaults for any missing
 * shape, mask or border section. buildCollageLayout then draws the template background through
 * renderTemplateBitmap, tints the overlay, and calls buildItemViews for each item, adding the
 * result to the canvas layout. Nothing is shared between calls. Most failures are caught and
 * printed, so callers get null or partly filled objects rather than exceptions.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.DimenIds;
import resources.DrawableIds;
import resources.ViewIds;

import app.model.BorderSettings;
import app.model.CollageItem;
import app.model.CollageProject;
import app.model.QuoteItem;
import editor.StrokedTextView;
import app.model.TemplateSettings;

/**
 * Declared abstract and holds only static helpers plus a Gson type token, so it is used without
 * instances.
 */
public abstract class ImageUtils {
    /**
     * Runs RenderScript's intrinsic Gaussian blur. The input allocation wraps outputBitmap, the
     * output allocation has the same type, and copyTo writes the blurred pixels back into
     * outputBitmap, which is returned. U8_4 matches four-byte ARGB_8888 pixels. The intrinsic
     * accepts radii above 0 and up to 25, and renderTemplateBitmap passes 6. The context is
     * destroyed only after copyTo, because the allocations become unusable once it is gone.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);
        RenderScript renderScript = RenderScript.create(context);
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
        Allocation outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(inputAllocation);
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(outputAllocation);
        outputAllocation.copyTo(outputBitmap);
        renderScript.destroy();
        return outputBitmap;
    }

    /**
     * Cuts a centered square whose side is the shorter dimension. For a 400x300 bitmap, x = 200 -
     * 150 = 50 and the side is 300, so columns 50 to 349 are kept. For 300x400, y = 50 in the same
     * way.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            return Bitmap.createBitmap(bitmap,
                    bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                    0,
                    bitmap.getHeight(),
                    bitmap.getHeight()
            );
        } else {
            return Bitmap.createBitmap(bitmap,
                    0,
                    bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                    bitmap.getWidth(),
                    bitmap.getWidth()
            );
        }
    }

    /**
     * Returns a size-by-size bitmap filled with one color.
     */
    public static Bitmap createColorBitmap(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        Canvas canvas = new Canvas(bitmap);
        // The rectangle covers the whole bitmap, and ARGB_8888 keeps the color's alpha, so a
        // translucent color gives a translucent bitmap.
        canvas.drawRect(0f, 0f, size, size, paint);
        return bitmap;
    }

    /**
     * Paths are relative to the app's assets folder. The result is null when the asset cannot be
     * opened, because the exception is caught, and also when the data cannot be decoded. The
     * border, mask, shape and asset-template loaders all inherit this null result.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        try (InputStream stream = context.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes in two passes, and each pass opens the URI again because the first read consumes its
     * stream. The bounds-only pass fills outWidth and outHeight without allocating pixels. The
     * second pass decodes with the power-of-two sample size found by the loop. If the bounds
     * cannot be read, the sizes are -1, the loop never runs and the sample size stays 1. A URI
     * that cannot be opened throws IOException to the caller, and undecodable data returns null.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqSize) throws IOException {
        int inSampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(stream, null, options);
        }
        int height = options.outHeight;
        int width = options.outWidth;
        // Double the sample size while both halved sides still reach reqSize
        while ((width /= 2) >= reqSize && (height /= 2) >= reqSize) {
            // Example: a 4000x3000 image with reqSize 1000. The first pass gives 2000 and 1500,
            // both at least 1000, so the sample becomes 2. The second pass gives 1000 and then
            // 750, which fails. The image decodes at about 2000x1500.
            inSampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = inSampleSize;
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(stream, null, decodeOptions);
        }
    }

    /**
     * Loads the border overlay named by the settings from frames/borders, and returns null if that
     * asset is missing.
     */
    public static Bitmap loadBorderBitmap(Context context, BorderSettings borderSettings) {
        return ImageUtils.loadAssetBitmap(context, "frames/borders/" + borderSettings.getName());
    }

    /**
     * Reads the quote list that Gson stored in the default shared preferences. When no value is
     * saved, the string is null, Gson returns null, and an empty list is returned. Malformed JSON
     * makes Gson throw a JsonSyntaxException, which is not caught here. The raw ArrayList return
     * type holds QuoteItem elements.
     */
    public static ArrayList loadSavedQuotes(Context context) {
        ArrayList<QuoteItem> quoteItemList = new ArrayList<>();
        String jsonFeed = PreferenceManager.getDefaultSharedPreferences(context).getString(AppConfig.savedQuotesKey, null);
        Gson gson = new Gson();
        // QuoteListType carries the full ArrayList<QuoteItem> type. Without it, Gson would build
        // generic maps instead of QuoteItem objects.
        ArrayList<QuoteItem> savedQuotes = gson.fromJson(jsonFeed, new QuoteListType().getType());
        if (savedQuotes != null) {
            quoteItemList.addAll(savedQuotes);
        }
        return quoteItemList;
    }

    /**
     * Same lookup as the border loader, but under frames/masks.
     */
    public static Bitmap loadMaskBitmap(Context context, BorderSettings borderSettings) {
        return ImageUtils.loadAssetBitmap(context, "frames/masks/" + borderSettings.getName());
    }

    /**
     * Stretches each axis on its own through a scale matrix, so the aspect ratio is not kept. For
     * 200x100 scaled to 400x50, xFactor is 2.0 and yFactor is 0.5. The false flag turns filtering
     * off, which gives nearest-neighbour sampling.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float xFactor = (float) newWidth / (float) width;
        float yFactor = (float) newHeight / (float) height;
        matrix.postScale(xFactor, yFactor);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Same lookup as the border loader, but under frames/shapes.
     */
    public static Bitmap loadShapeBitmap(Context context, BorderSettings borderSettings) {
        return ImageUtils.loadAssetBitmap(context, "frames/shapes/" + borderSettings.getName());
    }

    /**
     * Maps the stored indices 0 to 7 to the eight GradientDrawable directions. Any other index,
     * including a negative one, falls back to TOP_BOTTOM, the same as 0. This matches the default
     * index that parseTemplateJson uses for older JSON.
     */
    public static GradientDrawable.Orientation gradientOrientation(int orientationIndex) {
        if (orientationIndex == 0) {
            return GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (orientationIndex == 1) {
            return GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (orientationIndex == 2) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (orientationIndex == 3) {
            return GradientDrawable.Orientation.RIGHT_LEFT;
        } else if (orientationIndex == 4) {
            return GradientDrawable.Orientation.TL_BR;
        } else if (orientationIndex == 5) {
            return GradientDrawable.Orientation.TR_BL;
        } else if (orientationIndex == 6) {
            return GradientDrawable.Orientation.BL_TR;
        } else if (orientationIndex == 7) {
            return GradientDrawable.Orientation.BR_TL;
        }
        return GradientDrawable.Orientation.TOP_BOTTOM;
    }

    /**
     * Reads the JSON layout that exportProject writes: a "views" array of items, a "templates"
     * object, and optional "shape", "mask" and "border" objects. density is used only to turn the
     * default shape padding of 60 into pixels. For example, density 2.0 gives 120.
     */
    public static CollageProject parseTemplateJson(Context context, String collageJson, float density) {
        CollageProject collageProject = new CollageProject();
        JSONObject jsonObject = null;
        try {
            // If the text is not valid JSON, jsonObject stays null. The next access then throws
            // NullPointerException, which the outer catch takes, and an empty CollageProject with
            // nothing set is returned.
            jsonObject = new JSONObject(collageJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            JSONArray elements = null;
            try {
                // A missing "views" array leaves elements null. Its length call then throws into
                // the outer catch, so the template and the border sections are skipped as well.
                elements = jsonObject.getJSONArray("views");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayList<CollageItem> collageItems = new ArrayList<>();
            for (int i = 0; i < elements.length(); i++) {
                CollageItem collageItem = new CollageItem();
                // Each item is parsed in its own try block. A missing required key drops only that
                // item, and the loop goes on with the next one. Exceptions other than
                // JSONException, such as an out-of-range font index, go past this catch and end
                // the whole parse at the outer catch.
                try {
                    JSONObject elementJson = elements.getJSONObject(i);
                    collageItem.setType(elementJson.getInt("type"));
                    collageItem.setLayoutWidth(elementJson.getInt("rlwidth"));
                    collageItem.setLayoutHeight(elementJson.getInt("rlheight"));
                    collageItem.setLayoutX(elementJson.getInt("rlx"));
                    collageItem.setLayoutY(elementJson.getInt("rly"));
                    collageItem.setLayoutRotation(elementJson.getInt("rlrotation"));
                    collageItem.setText(elementJson.getString("text"));
                    collageItem.setGravity(elementJson.getInt("gravity"));
                    collageItem.setTextSize(elementJson.getInt("textsize"));
                    collageItem.setTextColor(elementJson.getInt("textcolor"));
                    collageItem.setTextStyle(elementJson.getInt("textstyle"));

                    // textstyletype and textstylepath are the only optional item keys. JSON
                    // written without them still loads, with style type 0 meaning built-in styles.
                    if (elementJson.has("textstyletype"))
                        collageItem.setTextStyleType(elementJson.getInt("textstyletype"));
                    else
                        collageItem.setTextStyleType(0);
                    if (elementJson.has("textstylepath"))
                        collageItem.setTextStylePath(elementJson.getString("textstylepath"));
                    // Style type 1 loads a font file from textstylepath, and any other non-zero
                    // type leaves the typeface null. For type 0, textStyle 0 is the default font,
                    // 1 is the bold default, and any other value n loads the asset fonts/ plus
                    // AppConfig.fontNames[n].
                    Typeface typeface = null;
                    if (collageItem.getTextStyleType() != 0) {
                        if (collageItem.getTextStyleType() == 1) {
                            typeface = Typeface.createFromFile(new File(collageItem.getTextStylePath()));
                        }

                    } else {
                        if (collageItem.getTextStyle() == 0)
                            typeface = Typeface.DEFAULT;
                        else if (collageItem.getTextStyle() == 1) {
                            typeface = Typeface.DEFAULT_BOLD;
                        } else
                            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + AppConfig.fontNames[collageItem.getTextStyle()]);
                    }
                    collageItem.setTypeface(typeface);
                    collageItem.setTextUnderline(elementJson.getBoolean("textunderline"));
                    collageItem.setTextOverline(elementJson.getBoolean("textoverline"));
                    collageItem.setTextLineSpace(elementJson.getInt("textlinespace"));
                    collageItem.setTextHighlightColor(elementJson.getInt("textHighlightColor"));
                    collageItem.setHighlight(elementJson.getBoolean("highlight"));
                    collageItem.setStroke(elementJson.getBoolean("isStroke"));
                    collageItem.setStrokeColor(elementJson.getInt("strokeColor"));
                    collageItem.setStrokeWidth(elementJson.getInt("strokeWidth"));
                    collageItem.setShadow(elementJson.getBoolean("isShadow"));
                    collageItem.setShadowColor(elementJson.getInt("shadowColor"));
                    collageItem.setShadowSize(elementJson.getInt("shadowSize"));
                    collageItem.setShadowX(elementJson.getInt("shadowX"));
                    collageItem.setShadowY(elementJson.getInt("shadowY"));
                    collageItem.setOpacity(elementJson.getInt("opacity"));
                    collageItem.setColorFilter(elementJson.getInt("colorFilter"));
                    // An empty path marks an item without an image. A path whose file no longer
                    // exists also leaves the bitmap unset instead of failing the item. decodeFile
                    // decodes the file at full size, with no sampling.
                    if (!elementJson.getString("imagebitmap").equals("")) {
                        File imageFile = new File(elementJson.getString("imagebitmap"));
                        if (imageFile.exists()) {
                            Bitmap imageBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                            collageItem.setBitmap(imageBitmap);
                        }
                    }
                    collageItems.add(collageItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            collageProject.setItems(collageItems);


            JSONObject templateJson;
            TemplateSettings templateSettings = new TemplateSettings();
            try {
                templateJson = jsonObject.getJSONObject("templates");
                templateSettings.setTemplateIndex(templateJson.getInt("templateIndex"));
                templateSettings.setTemplateType(templateJson.getInt("templatetype"));
                templateSettings.setTemplateColor(templateJson.getInt("templateColor"));
                templateSettings.setOverlayOpacity(templateJson.getInt("overlayOpacity"));
                templateSettings.setOverlayColor(templateJson.getInt("overlayColor"));
                templateSettings.setBlur(templateJson.getBoolean("blur"));
                // An empty gradient string is what renderTemplateBitmap treats as no gradient. The
                // missing-index default of 0 gives TOP_BOTTOM.
                if (templateJson.has("gradientColors")) {
                    templateSettings.setGradientColors(templateJson.getString("gradientColors"));
                } else
                    templateSettings.setGradientColors("");
                if (templateJson.has("gradientOrientationIndex"))
                    templateSettings.setGradientOrientationIndex(templateJson.getInt("gradientOrientationIndex"));
                else
                    templateSettings.setGradientOrientationIndex(0);
                if (templateJson.has("templatePath")) {
                    templateSettings.setTemplatePath(templateJson.getString("templatePath"));
                }
                // "bitmap" is required here. exportProject fills it only for type-2 templates and
                // writes an empty string otherwise.
                if (!templateJson.getString("bitmap").equals("")) {
                    File imageFile = new File(templateJson.getString("bitmap"));
                    if (imageFile.exists()) {
                        Bitmap imageBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        templateSettings.setBitmap(imageBitmap);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            collageProject.setTemplate(templateSettings);


            // Each present section must contain every key read below. A missing key throws
            // JSONException to the outer catch, which skips the sections that follow. An absent
            // section instead gets defaults: disabled, gray, the first configured name and opacity
            // 100.
            if (jsonObject.has("shape")) {
                BorderSettings borderSettings = new BorderSettings();
                JSONObject shapeJson = jsonObject.getJSONObject("shape");
                borderSettings.setEnabled(shapeJson.getBoolean("enable"));
                borderSettings.setName(shapeJson.getString("name"));
                borderSettings.setColor(shapeJson.getInt("color"));
                borderSettings.setOpacity(shapeJson.getInt("opacity"));
                borderSettings.setPadding(shapeJson.getInt("padding"));
                collageProject.setShape(borderSettings);
            } else {
                BorderSettings borderSettings = new BorderSettings();
                borderSettings.setEnabled(false);
                borderSettings.setColor(Color.GRAY);
                borderSettings.setName(AppConfig.shapeNames[0]);
                borderSettings.setOpacity(100);
                // Only the default shape gets a density-scaled padding. The default border keeps
                // whatever padding BorderSettings starts with, and the mask has no padding in
                // either case.
                borderSettings.setPadding((int) (60 * density));
                collageProject.setShape(borderSettings);
            }

            if (jsonObject.has("mask")) {
                BorderSettings borderSettings = new BorderSettings();
                JSONObject maskJson = jsonObject.getJSONObject("mask");
                borderSettings.setEnabled(maskJson.getBoolean("enable"));
                borderSettings.setName(maskJson.getString("name"));
                borderSettings.setColor(maskJson.getInt("color"));
                borderSettings.setOpacity(maskJson.getInt("opacity"));
                collageProject.setMask(borderSettings);
            } else {
                BorderSettings borderSettings = new BorderSettings();
                borderSettings.setEnabled(false);
                borderSettings.setColor(Color.GRAY);
                borderSettings.setName(AppConfig.maskNames[0]);
                borderSettings.setOpacity(100);
                collageProject.setMask(borderSettings);
            }

            if (jsonObject.has("border")) {
                BorderSettings borderSettings = new BorderSettings();
                JSONObject borderJson = jsonObject.getJSONObject("border");
                borderSettings.setEnabled(borderJson.getBoolean("enable"));
                borderSettings.setName(borderJson.getString("name"));
                borderSettings.setColor(borderJson.getInt("color"));
                borderSettings.setOpacity(borderJson.getInt("opacity"));
                borderSettings.setPadding(borderJson.getInt("padding"));
                collageProject.setBorder(borderSettings);
            } else {
                BorderSettings borderSettings = new BorderSettings();
                borderSettings.setEnabled(false);
                borderSettings.setColor(Color.GRAY);
                borderSettings.setName(AppConfig.borderNames[0]);
                borderSettings.setOpacity(100);
                collageProject.setBorder(borderSettings);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return collageProject;
    }

    /**
     * Reads the whole asset into a buffer sized from available(), filled by a single read, and
     * decodes it as UTF-8. Returns null when the asset cannot be opened or read.
     */
    public static String readAssetText(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            return new String(buffer, "UTF-8");
        } catch (IOException e) {

            e.printStackTrace();

            return null;
        }
    }

    /**
     * Memory-maps the file read-only and decodes it with the platform default charset, which on
     * Android is UTF-8 and matches what writeTextFile encodes. Returns null after logging if the
     * file is missing or any other step fails.
     */
    public static String readFileText(String path) {
        FileInputStream fis = null;
        String strContent = null;
        try {
            fis = new FileInputStream(new File(path));
            FileChannel fc = fis.getChannel();
            strContent = Charset.defaultCharset().decode(fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size())).toString();
            try {
                fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error-->>", e.toString());
        }
        return strContent;
    }

    /**
     * Writes the bitmap as PNG. PNG is lossless, so the quality value of 90 has no effect.
     * FileOutputStream truncates an existing file, so saving again overwrites it. If the file
     * cannot be opened, outputStream stays null, flush throws, and the outer catch swallows it, so
     * callers never learn that the save failed.
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        OutputStream outputStream = null;
        File imageFile = new File(path);

        if (!imageFile.exists())
            imageFile.delete();
        try {
            try {
                outputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the project into <downloads>/<designsFolder><directoryName>/. The folder gets
     * "icon", the item and template images, and quotedata.json, which parseTemplateJson reads
     * back. Any failure after the icon is logged, and then the JSON file may be missing.
     */
    public static void exportProject(Context context, CollageProject project, String directoryName, Bitmap iconBitmap, RelativeLayout viewLayout, String uniqueName) {

        // getExternalFilesDir returns null when external storage is unavailable, and
        // getAbsolutePath then throws before anything is written. The path is joined by plain
        // string concatenation, so the only separators are those inside AppConfig.designsFolder
        // and the trailing slash.
        String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File folder = new File(path + AppConfig.designsFolder + directoryName + "/");
        if (!folder.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be made, the saves below
            // fail inside saveBitmap and writeTextFile and are only logged.
            folder.mkdirs();
        }

        // The icon is saved before the try block, and saveBitmap catches its own errors, so a
        // failed icon save does not stop the export.
        ImageUtils.saveBitmap(new File(folder, "icon").getAbsolutePath(), iconBitmap);

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < project.getItems().size(); i++) {
                JSONObject jobject = new JSONObject();
                // Only image items (type 1) that hold a bitmap get a file, named by the item's
                // index. All other items store an empty path, which the parser reads as "no image".
                if (project.getItems().get(i).getType() == 1 && project.getItems().get(i).getBitmap() != null) {
                    // Files are named by list position, so item 2 with uniqueName "x" gives
                    // image_2_x. The JSON stores absolute paths, and parseTemplateJson opens
                    // exactly those paths, so images reload only while the folder stays at this
                    // location.
                    File f = new File(folder, "image_" + i + "_" + uniqueName);
                    ImageUtils.saveBitmap(f.getAbsolutePath(), project.getItems().get(i).getBitmap());
                    jobject.put("imagebitmap", f.getAbsolutePath());
                } else {
                    jobject.put("imagebitmap", "");
                }
                jobject.put("type", project.getItems().get(i).getType());
                jobject.put("rlwidth", project.getItems().get(i).getLayoutWidth());
                jobject.put("rlheight", project.getItems().get(i).getLayoutHeight());
                jobject.put("rlx", project.getItems().get(i).getLayoutX());
                jobject.put("rly", project.getItems().get(i).getLayoutY());
                jobject.put("rlrotation", project.getItems().get(i).getLayoutRotation());
                // A null text is written as "". JSONObject.put with a null value removes the key,
                // and parseTemplateJson needs "text", so without this the item would be dropped on
                // reload.
                if (project.getItems().get(i).getText() != null) {
                    jobject.put("text", project.getItems().get(i).getText());
                } else {
                    jobject.put("text", "");
                }
                jobject.put("gravity", project.getItems().get(i).getGravity());
                jobject.put("textsize", project.getItems().get(i).getTextSize());
                jobject.put("textcolor", project.getItems().get(i).getTextColor());
                jobject.put("textstyle", project.getItems().get(i).getTextStyle());
                jobject.put("textstyletype", project.getItems().get(i).getTextStyleType());
                // A null style path removes the key from the JSON. The parser copes with that
                // because it checks has("textstylepath") first.
                jobject.put("textstylepath", project.getItems().get(i).getTextStylePath());
                jobject.put("textunderline", project.getItems().get(i).isTextUnderline());
                jobject.put("textoverline", project.getItems().get(i).isTextOverline());
                jobject.put("textlinespace", project.getItems().get(i).getTextLineSpace());
                jobject.put("textHighlightColor", project.getItems().get(i).getTextHighlightColor());
                jobject.put("highlight", project.getItems().get(i).isHighlight());
                jobject.put("isStroke", project.getItems().get(i).isStroke());
                jobject.put("strokeColor", project.getItems().get(i).getStrokeColor());
                jobject.put("strokeWidth", project.getItems().get(i).getStrokeWidth());
                jobject.put("isShadow", project.getItems().get(i).isShadow());
                jobject.put("shadowColor", project.getItems().get(i).getShadowColor());
                jobject.put("shadowSize", project.getItems().get(i).getShadowSize());
                jobject.put("shadowX", project.getItems().get(i).getShadowX());
                jobject.put("shadowY", project.getItems().get(i).getShadowY());
                jobject.put("opacity", project.getItems().get(i).getOpacity());
                jobject.put("colorFilter", project.getItems().get(i).getColorFilter());
                jsonArray.put(jobject);
            }
            jsonObject.put("views", jsonArray);

            JSONObject templateJson = new JSONObject();

            templateJson.put("templateIndex", project.getTemplate().getTemplateIndex());
            templateJson.put("templatetype", project.getTemplate().getTemplateType());
            templateJson.put("templateColor", project.getTemplate().getTemplateColor());
            templateJson.put("overlayOpacity", project.getTemplate().getOverlayOpacity());
            templateJson.put("overlayColor", project.getTemplate().getOverlayColor());
            templateJson.put("blur", project.getTemplate().isBlur());
            // templatePath and gradientColors may also be null and then be left out. The parser
            // checks for both keys and defaults gradientColors to "".
            templateJson.put("templatePath", project.getTemplate().getTemplatePath());
            templateJson.put("gradientColors", project.getTemplate().getGradientColors());
            templateJson.put("gradientOrientationIndex", project.getTemplate().getGradientOrientationIndex());
            // Only type 2 keeps its background as an in-memory bitmap, so only it needs a file.
            // Types 0, 1, 3 and 4 are rebuilt from the color, the asset index, templatePath or the
            // gradient string written above.
            if (project.getTemplate().getTemplateType() == 2 && project.getTemplate().getBitmap() != null) {
                File templateFile = new File(folder, "template");
                ImageUtils.saveBitmap(templateFile.getAbsolutePath(), project.getTemplate().getBitmap());
                templateJson.put("bitmap", templateFile.getAbsolutePath());
            } else {
                templateJson.put("bitmap", "");
            }
            jsonObject.put("templates", templateJson);

            // Shape and border write the same five keys that the parser requires. The mask writes
            // no padding, which matches the mask branch of parseTemplateJson. A null section
            // throws into the catch below.
            BorderSettings borderSettings = project.getShape();
            JSONObject jdata = new JSONObject();
            jdata.put("enable", borderSettings.isEnabled());
            jdata.put("name", borderSettings.getName());
            jdata.put("color", borderSettings.getColor());
            jdata.put("opacity", borderSettings.getOpacity());
            jdata.put("padding", borderSettings.getPadding());
            jsonObject.put("shape", jdata);

            borderSettings = project.getMask();
            jdata = new JSONObject();
            jdata.put("enable", borderSettings.isEnabled());
            jdata.put("name", borderSettings.getName());
            jdata.put("color", borderSettings.getColor());
            jdata.put("opacity", borderSettings.getOpacity());
            jsonObject.put("mask", jdata);


            borderSettings = project.getBorder();
            jdata = new JSONObject();
            jdata.put("enable", borderSettings.isEnabled());
            jdata.put("name", borderSettings.getName());
            jdata.put("color", borderSettings.getColor());
            jdata.put("opacity", borderSettings.getOpacity());
            jdata.put("padding", borderSettings.getPadding());
            jsonObject.put("border", jdata);


            // The JSON is written last, as one compact line, to the file name that the parser is
            // handed back by its caller.
            ImageUtils.writeTextFile(new File(folder, "quotedata.json").getAbsolutePath(), jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes with String.getBytes, which uses the platform default charset, the same one
     * readFileText decodes with. If the file cannot be opened, the write on the null stream throws
     * into the outer catch, and nothing is written.
     */
    public static void writeTextFile(String path, String content) {
        OutputStream outputStream = null;
        File file = new File(path);

        if (!file.exists())
            file.delete();
        try {
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the background source from templateType: 0 is a solid color, 1 a bundled asset, 2
     * the bitmap stored in the settings, 3 an image file at templatePath, and 4 a gradient. Types
     * 1 to 3 are blurred with radius 6 when blur is set. Type 0, like type 4, is a templateSize
     * square. Any other type, or a failure inside type 3, returns null.
     */
    public static Bitmap renderTemplateBitmap(Context context, TemplateSettings templateSettings) {
        if (templateSettings.getTemplateType() == 0) {
            return createColorBitmap(templateSettings.getTemplateColor(), AppConfig.templateSize);
        } else if (templateSettings.getTemplateType() == 1) {
            if (templateSettings.isBlur())
                return ImageUtils.blurBitmap(context, ImageUtils.loadAssetBitmap(context, "templates/" + AppConfig.templateNames[templateSettings.getTemplateIndex()]), 6.0f);
            else
                return ImageUtils.loadAssetBitmap(context, "templates/" + AppConfig.templateNames[templateSettings.getTemplateIndex()]);
        } else if (templateSettings.getTemplateType() == 2) {
            if (templateSettings.isBlur())
                return ImageUtils.blurBitmap(context, templateSettings.getBitmap(), 6.0f);
            else
                return templateSettings.getBitmap();
        } else if (templateSettings.getTemplateType() == 3) {
            try {

                if (templateSettings.isBlur()) {
                    Bitmap galleryBitmap;
                    try {


                        // When blur is on, the file is first decoded at a reduced size near
                        // templateSize, using the sampling of decodeSampledBitmap, and only then
                        // blurred. Uri.fromFile makes a file URI that the content resolver can
                        // open directly.
                        galleryBitmap = ImageUtils.decodeSampledBitmap(context, Uri.fromFile(new File(templateSettings.getTemplatePath())), AppConfig.templateSize);

                        return ImageUtils.blurBitmap(context, galleryBitmap, 6.0f);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This is reached when blur is off, or when the sampled decode threw IOException.
                // Either way the file is decoded at full size and not blurred, and decodeFile
                // returns null for a missing file. Runtime errors in this branch are caught below
                // and end at the final null return.
                return BitmapFactory.decodeFile(templateSettings.getTemplatePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (templateSettings.getTemplateType() == 4) {
            // gradientColors is a comma-separated list of signed decimal color ints, so "1,2"
            // gives two colors. This branch has no try block, so a value that Integer.parseInt
            // rejects, including one with spaces, throws NumberFormatException to the caller.
            if (!templateSettings.getGradientColors().equals("")) {
                ArrayList<Integer> list = new ArrayList<>();
                String[] colorStr = templateSettings.getGradientColors().split(",");
                for (String c : colorStr) {
                    list.add(Integer.parseInt(c));
                }
                // A gradient needs at least two colors. A one-color list falls through to the null
                // return.
                if (list.size() > 1) {
                    int[] colorsArray = new int[list.size()];
                    int j = 0;
                    for (int a : list) {
                        colorsArray[j] = a;
                        j++;
                    }
                    GradientDrawable gdDesign = new GradientDrawable(gradientOrientation(templateSettings.getGradientOrientationIndex()), colorsArray);
                    gdDesign.setCornerRadius(j);
                    Bitmap bitmap = Bitmap.createBitmap(AppConfig.templateSize, AppConfig.templateSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Drawables start with empty bounds and draw nothing, so the bounds must be
                    // set to the bitmap size before draw.
                    gdDesign.setBounds(0, 0, AppConfig.templateSize, AppConfig.templateSize);
                    gdDesign.draw(canvas);
                    return bitmap;
                }
            }
        }
        return null;
    }

    /**
     * Stretches the template bitmap over the image view with FIT_XY. The overlay's alpha is the
     * stored opacity over 100, so 60 gives 0.6. viewLayout is not cleared first. Items are added
     * in list order, so later items are drawn above earlier ones.
     */
    public static CollageProject buildCollageLayout(Context context, RelativeLayout viewLayout, ImageView templateImageView, RelativeLayout colorOverlay, TemplateSettings templateSettings, BorderSettings shapeSettings, BorderSettings maskSettings, BorderSettings borderSettings, ArrayList<CollageItem> items) {

        CollageProject collageProject = new CollageProject();

        templateImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        templateImageView.setImageBitmap(ImageUtils.renderTemplateBitmap(context, templateSettings));
        colorOverlay.setBackgroundColor(templateSettings.getOverlayColor());
        colorOverlay.setAlpha(templateSettings.getOverlayOpacity() / 100.0f);

        for (int i = 0; i < items.size(); i++) {
            buildItemViews(context, items.get(i));
            viewLayout.addView(items.get(i).getView());
        }

        // The returned project refers to the same item list and settings objects that were passed
        // in, not to copies made here.
        collageProject.setItems(items);
        collageProject.setTemplate(templateSettings);
        collageProject.setShape(shapeSettings);
        collageProject.setMask(maskSettings);
        collageProject.setBorder(borderSettings);

        return collageProject;
    }

    /**
     * Builds one item's views the way buildCollageLayout shows them and stores them on the item:
     * the element layout (position, size and rotation), its first child holding the text or image
     * view, and the delete, edit and move controls. The caller adds item.getView() to the canvas.
     */
    public static void buildItemViews(Context context, CollageItem item) {
        // Width and height come straight from the stored item values and are used as pixels. The
        // right and bottom margins come from dimension resources.
        final RelativeLayout.LayoutParams elementParams = new RelativeLayout.LayoutParams(item.getLayoutWidth(), item.getLayoutHeight());


        RelativeLayout contentLayout = new RelativeLayout(context);
        ViewGroup.MarginLayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content fills the element, inset by elementContentMargin on every side.
        contentParams.setMargins((int) context.getResources().getDimension(DimenIds.elementContentMargin), (int) context.getResources().getDimension(DimenIds.elementContentMargin), (int) context.getResources().getDimension(DimenIds.elementContentMargin), (int) context.getResources().getDimension(DimenIds.elementContentMargin));
        contentLayout.setLayoutParams(contentParams);

        RelativeLayout relativeLayoutElement = new RelativeLayout(context);
        relativeLayoutElement.setId(ViewIds.elementLayout);

        elementParams.rightMargin = (int) context.getResources().getDimension(DimenIds.elementRightMargin);
        elementParams.bottomMargin = (int) context.getResources().getDimension(DimenIds.elementBottomMargin);

        // The position uses setX and setY instead of layout rules, so stored coordinates map
        // directly to the view. The rotation turns around the view's default pivot, its center.
        relativeLayoutElement.setX((int) (item.getLayoutX()));
        relativeLayoutElement.setY((int) (item.getLayoutY()));
        relativeLayoutElement.setRotation(item.getLayoutRotation());

        relativeLayoutElement.addView(contentLayout);
        relativeLayoutElement.setLayoutParams(elementParams);


        // The action control sits at bottom left, because it has only a bottom rule. The scale
        // control sits at bottom right and the delete control at top right. All three start
        // INVISIBLE, which unlike GONE still keeps their space in the layout.
        ImageView actionView = new ImageView(context);
        actionView.setId(ViewIds.actionButton);
        actionView.setImageResource(DrawableIds.actionIcon);
        actionView.setBackgroundResource(DrawableIds.controlBackground);
        actionView.setPadding((int) context.getResources().getDimension(DimenIds.controlPadding), (int) context.getResources().getDimension(DimenIds.controlPadding), (int) context.getResources().getDimension(DimenIds.controlPadding), (int) context.getResources().getDimension(DimenIds.controlPadding));
        RelativeLayout.LayoutParams actionViewParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(DimenIds.controlSize), (int) context.getResources().getDimension(DimenIds.controlSize));
        actionViewParams.setMargins((int) context.getResources().getDimension(DimenIds.controlMargin), (int) context.getResources().getDimension(DimenIds.controlMargin), (int) context.getResources().getDimension(DimenIds.controlMargin), (int) context.getResources().getDimension(DimenIds.controlMargin));
        actionViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        actionView.setLayoutParams(actionViewParams);
        actionView.setVisibility(View.INVISIBLE);
        ImageView scaleView = new ImageView(context);
        scaleView.setId(ViewIds.scaleButton);
        scaleView.setImageResource(DrawableIds.scaleIcon);
        scaleView.setBackgroundResource(DrawableIds.controlBackground);
        scaleView.setPadding((int) context.getResources().getDimension(DimenIds.controlPadding), (int) context.getResources().getDimension(DimenIds.controlPadding), (int) context.getResources().getDimension(DimenIds.controlPadding), (int) context.getResources().getDimension(DimenIds.controlPadding));
        RelativeLayout.LayoutParams scaleViewParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(DimenIds.controlSize), (int) context.getResources().getDimension(DimenIds.controlSize));
        scaleViewParams.setMargins((int) context.getResources().getDimension(DimenIds.controlMargin), (int) context.getResources().getDimension(DimenIds.controlMargin), (int) context.getResources().getDimension(DimenIds.controlMargin), (int) context.getResources().getDimension(DimenIds.controlMargin));
        scaleViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        scaleViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        scaleView.setLayoutParams(scaleViewParams);
        scaleView.setVisibility(View.INVISIBLE);
        ImageView deleteView = new ImageView(context);
        deleteView.setId(ViewIds.deleteButton);
        deleteView.setImageResource(DrawableIds.deleteIcon);
        deleteView.setBackgroundResource(DrawableIds.controlBackground);
        deleteView.setPadding((int) context.getResources().getDimension(DimenIds.controlPadding), (int) context.getResources().getDimension(DimenIds.controlPadding), (int) context.getResources().getDimension(DimenIds.controlPadding), (int) context.getResources().getDimension(DimenIds.controlPadding));
        RelativeLayout.LayoutParams deleteViewParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(DimenIds.controlSize), (int) context.getResources().getDimension(DimenIds.controlSize));
        deleteViewParams.setMargins((int) context.getResources().getDimension(DimenIds.controlMargin), (int) context.getResources().getDimension(DimenIds.controlMargin), (int) context.getResources().getDimension(DimenIds.controlMargin), (int) context.getResources().getDimension(DimenIds.controlMargin));
        deleteViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        deleteView.setLayoutParams(deleteViewParams);
        deleteView.setVisibility(View.INVISIBLE);
        // Added after contentLayout, so it stays child 0 and the controls draw above the content.
        relativeLayoutElement.addView(deleteView);
        relativeLayoutElement.addView(actionView);
        relativeLayoutElement.addView(scaleView);
        // Type 0 builds a StrokedTextView and type 1 an ImageView. Any other type gets an element
        // with its controls but empty content. setTextSize(float) reads the value in sp, and an
        // opacity of 75 becomes an alpha of 0.75.
        if (item.getType() == 0) {
            StrokedTextView textView = new StrokedTextView(context);
            textView.setText(item.getText());
            textView.setTextColor(item.getTextColor());
            textView.setTextSize(item.getTextSize());
            textView.setLineSpacing(item.getTextLineSpace(), 1.0F);
            textView.setGravity(item.getGravity());
            textView.setTypeface(item.getTypeface());
            textView.setAlpha(item.getOpacity() / 100f);
            // The underline flag is set or cleared explicitly, so the view never keeps a default
            // underline from its paint.
            if (item.isTextUnderline())
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            else
                textView.setPaintFlags(textView.getPaintFlags() &(~Paint.UNDERLINE_TEXT_FLAG));
            if (item.isHighlight())
                textView.setBackgroundColor(item.getTextHighlightColor());
            // The stroke width is rounded and raised to at least 1, so an enabled stroke of width
            // 0 is drawn 1 wide.
            if (item.isStroke()) {
                int size = Math.round(item.getStrokeWidth());
                textView.setStroke(true);
                textView.setStrokeColor(item.getStrokeColor());
                textView.setStrokeWidth(Math.max(size, 1));
                textView.invalidate();
            }
            if (item.isShadow()) {
                textView.setShadow(true);
                textView.setShadowX(item.getShadowX());
                textView.setShadowY(item.getShadowY());
                textView.setShadowWidth(Math.round(item.getShadowSize()));
                textView.setShadowColor(item.getShadowColor());
                textView.invalidate();
            }
            textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            contentLayout.addView(textView);
            item.setTextView(textView);
        } else if (item.getType() == 1) {

            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(item.getBitmap());
            imageView.setAlpha(item.getOpacity() / 100f);
            // -1 means no filter. Any other color is applied with setColorFilter(int), which tints
            // with the SRC_ATOP blend mode.
            if (item.getColorFilter() != -1)
                imageView.setColorFilter(item.getColorFilter());
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            contentLayout.addView(imageView);
            item.setImageView(imageView);
        }

        // The new views are only stored on the item. The element is attached to a parent by the
        // caller.
        item.setElementLayout(relativeLayoutElement);
        item.setDeleteView(deleteView);
        item.setActionView(actionView);
        item.setScaleView(scaleView);
    }

    /**
     * Subclassing TypeToken keeps the generic element type that erasure would drop, so Gson can
     * build QuoteItem objects.
     */
    static class QuoteListType extends TypeToken<ArrayList<QuoteItem>> {
    }

    /**
     * length should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG. Toasts must be shown from a thread
     * with a Looper, normally the main thread.
     */
    public static void showToast(Context context, String message, int length) {
        Toast.makeText(context, message, length).show();
    }

}
