/*
 * Shows quotes with edit, copy, share and favorite buttons, and keeps the user's favorites in
 * default shared preferences as a JSON array. Favorites are held in two index-aligned lists: the
 * saved QuoteItems and their quote texts. Rows are marked as favorite by matching their text
 * against the second list. Binding sets each item's favorite flag from that match; the favorite
 * button flips the flag and icon, then toggleFavorite adds or removes the quote in both lists and
 * rewrites the whole preference. Editing posts the quote as a sticky EventBus event and opens the
 * editor after an ad.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.CreateQuotes2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import resources.DrawableIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

import app.model.QuoteItem;

import app.collage.AppConfig;
import app.collage.ImageUtils;

public class SavedQuotesAdapter extends RecyclerView.Adapter{

    /**
     * The quotes on display, cast to QuoteItem. Binding and clicks change their favorite flag.
     */
    private ArrayList quotes;
    /**
     * Index i here and in savedQuoteTexts refers to the same favorite, and removals use the same
     * index in both lists.
     */
    private ArrayList savedQuotes = new ArrayList();
    ArrayList savedQuoteTexts = new ArrayList();
    SharedPreferences preferences;

    Activity activity;


    public SavedQuotesAdapter(Activity activity, ArrayList quotes){
        this.quotes = quotes;
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // Must run before any row binds, since binding checks savedQuoteTexts to pick the favorite
        // icon.
        loadSavedQuotes();

    }

    public void loadSavedQuotes(){
        // Appends rather than replaces, so a second call would add every saved quote again.
        savedQuotes.addAll(ImageUtils.loadSavedQuotes(activity));

        for(int i = 0; i < savedQuotes.size(); i++){
            savedQuoteTexts.add(((QuoteItem) savedQuotes.get(i)).getQuote());
        }
    }


    public static class QuoteHolder extends RecyclerView.ViewHolder {

        TextView quoteText;
        TextView authorText;

        RelativeLayout editButton;
        RelativeLayout copyButton;
        RelativeLayout shareButton;
        RelativeLayout favoriteButton;

        ImageView favoriteIcon;

        // get views from layout
        public QuoteHolder(View v) {
            super(v);
            quoteText = v.findViewById(ViewIds.quoteText);
            authorText = v.findViewById(ViewIds.authorText);

            editButton = v.findViewById(ViewIds.editButton);
            copyButton = v.findViewById(ViewIds.copyButton);
            shareButton = v.findViewById(ViewIds.shareButton);
            favoriteButton = v.findViewById(ViewIds.favoriteButton);

            favoriteIcon = v.findViewById(ViewIds.favoriteIcon);
        }

    }

    // bind view
    public void bindQuote(final QuoteHolder h, final int i) {
        // Loads the font from assets on every bind, for both the quote and the author.
        h.quoteText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Junction-bold.otf"));
        h.quoteText.setText(((QuoteItem) quotes.get(i)).getQuote());

        h.authorText.setVisibility(View.VISIBLE);
        h.authorText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Junction-bold.otf"));
        // Concatenating with an empty string turns a null author into the text "null".
        h.authorText.setText("" + ((QuoteItem) quotes.get(i)).getAuthor());

        // Favorite state is matched by quote text, so two quotes with the same text show the same
        // state.
        if(savedQuoteTexts.contains(((QuoteItem) quotes.get(i)).getQuote())){
            h.favoriteIcon.setImageResource(DrawableIds.favoriteOn);
            ((QuoteItem) quotes.get(i)).setFavorite(1);
        }
        else{
            h.favoriteIcon.setImageResource(DrawableIds.favoriteOff);
            ((QuoteItem) quotes.get(i)).setFavorite(0);
        }

        h.editButton.setTag(i);
        h.shareButton.setTag(i);
        h.copyButton.setTag(i);
        h.favoriteButton.setTag(i);

        h.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                // The QuoteItem is posted sticky so the editor, which starts later in the ad
                // callback, can still receive it.
                EventBus.getDefault().postSticky(quotes.get(pos));

                ManageAds.getInstance().displayAds(activity, new ManageAds.OnAdsDismiss() {
                    @Override
                    public void onAdsDismiss() {
                        activity.startActivity(new Intent(activity, CreateQuotes2.class));
                    }
                });

            }
        });

        // Tapping the quote text does the same as the edit button.
        h.quoteText.setTag(i);
        h.quoteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                EventBus.getDefault().postSticky(quotes.get(pos));

                ManageAds.getInstance().displayAds(activity, new ManageAds.OnAdsDismiss() {
                    @Override
                    public void onAdsDismiss() {
                        activity.startActivity(new Intent(activity, CreateQuotes2.class));
                    }
                });

            }
        });

        h.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());

                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard text is the quote, a new line with "- " and the author, then a
                // store page link built from this app's package name.
                ClipData clip = ClipData.newPlainText("Quote",
                                                        ((QuoteItem) quotes.get(pos)).getQuote() + "\n- " + ((QuoteItem) quotes.get(pos)).getAuthor()
                                                        + "\n\nvia https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                clipboard.setPrimaryClip(clip);
                ImageUtils.showToast(activity, "copied", Toast.LENGTH_SHORT);
            }
        });

        h.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);

                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, ((QuoteItem) quotes.get(pos)).getQuote() + "\n- " + ((QuoteItem) quotes.get(pos)).getAuthor()
                                + "\n\nvia https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                // The chooser lets the user pick a target app for the plain-text share each time.
                activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        h.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());

                // The flag and icon are flipped here before toggleFavorite runs, because it reads
                // the new flag to decide whether to add or remove.
                if(((QuoteItem) quotes.get(pos)).getFavorite() == 1){
                    ((QuoteItem) quotes.get(pos)).setFavorite(0);
                    h.favoriteIcon.setImageResource(DrawableIds.favoriteOff);
                }
                else{
                    ((QuoteItem) quotes.get(pos)).setFavorite(1);
                    h.favoriteIcon.setImageResource(DrawableIds.favoriteOn);
                }

                toggleFavorite(pos);
            }
        });

    }

    // method has 2 purposes; start viewholder and return it
    @Override
    public QuoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        QuoteHolder h = new QuoteHolder(LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.quoteItem, parent, false));
        return h;
    }

    /**
     * Reads the already-flipped flag: 1 means add to both lists, and anything else means remove.
     * Either way the full favorites list is serialized with Gson and written with commit, which
     * writes synchronously.
     */
    public void toggleFavorite(int pos){
        if(((QuoteItem) quotes.get(pos)).getFavorite() == 1){
            savedQuoteTexts.add(((QuoteItem) quotes.get(pos)).getQuote());
            savedQuotes.add((QuoteItem) quotes.get(pos));

            preferences.edit().putString(AppConfig.savedQuotesKey,new Gson().toJson(savedQuotes)).commit();
            Toast.makeText(activity, activity.getResources().getString(StringIds.favoriteAdded), Toast.LENGTH_SHORT).show();
        }
        else{
            // The loop does not stop at a match, so with repeated texts the last one is removed.
            // With no match, index stays -1 and nothing is removed, yet the list is still
            // rewritten and the removal toast still shows.
            int index = -1;
            for(int i = 0; i < savedQuoteTexts.size(); i++){
                if(((String) savedQuoteTexts.get(i)).equals(((QuoteItem) quotes.get(pos)).getQuote()))
                    index = i;
            }
            if(index != -1){
                savedQuoteTexts.remove(index);
                savedQuotes.remove(index);
            }
            preferences.edit().putString(AppConfig.savedQuotesKey,new Gson().toJson(savedQuotes)).commit();
            Toast.makeText(activity, activity.getResources().getString(StringIds.favoriteRemoved), Toast.LENGTH_SHORT).show();
        }
    }

    // total items number
    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final QuoteHolder h = (QuoteHolder) holder;
        bindQuote(h,position);
    }

}
