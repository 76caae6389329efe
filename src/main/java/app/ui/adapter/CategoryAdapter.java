/*
 * Shows one row per category title in a RecyclerView and, on a tap, hands that category's quotes
 * and title to the next screen. The tap posts both as sticky EventBus events, then shows an ad and
 * opens the category quote list only in the ad's dismiss callback. Because the events are sticky,
 * the list activity can pick them up when it starts. Each row stores its position as a view tag,
 * which the click handler reads back.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.CategoryQuoteListActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import resources.LayoutIds;
import resources.ViewIds;

import app.model.CategoryItem;
import app.model.CategorySelectedEvent;

public class CategoryAdapter extends RecyclerView.Adapter{
    // define variables
    ArrayList categories;
    Activity activity;

    // constructor
    public CategoryAdapter(Activity activity, ArrayList categories){
        this.categories = categories;
        this.activity = activity;

    }

    // view holder
    // holds all the visual elements for controls which you will be using
    public static class CategoryHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView title;
        ImageView icon;

        // get views from layout
        public CategoryHolder(View v) {
            super(v);
            title = v.findViewById(ViewIds.categoryTitle);

            container = v.findViewById(ViewIds.categoryContainer);
            icon = v.findViewById(ViewIds.categoryIcon);
        }

    }

    // bind view
    public void bindCategory(final CategoryHolder h, final int i) {
        h.title.setTypeface(Typeface.SANS_SERIF);
        h.title.setText(((CategoryItem) categories.get(i)).getTitle());
        // The click handler reads the position from this tag rather than from i.
        h.itemView.setTag(i);

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                CategorySelectedEvent event = new CategorySelectedEvent();
                event.setQuotes(((CategoryItem) categories.get(pos)).getQuotes());
                // Sticky posts stay with EventBus after delivery, so a subscriber that registers
                // later, such as the activity opened below, still receives them. The quotes event
                // goes first, then the title as a plain String.
                EventBus.getDefault().postSticky(event);

                // send title to activity that displays list activity
                EventBus.getDefault().postSticky(((CategoryItem) categories.get(pos)).getTitle());

                // The activity starts inside the dismiss callback, not right after this call
                // returns.
                ManageAds.getInstance().displayAds(activity, new ManageAds.OnAdsDismiss() {
                    @Override
                    public void onAdsDismiss() {
                        activity.startActivity(new Intent(activity, CategoryQuoteListActivity.class));
                    }
                });

            }
        });
    }

    // method has 2 purposes; start viewholder and return it
    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the category row layout without attaching it to the parent; RecyclerView
        // attaches it.
        CategoryHolder h = new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.categoryItem, parent, false));
        return h;
    }

    // total items number
    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryHolder h = (CategoryHolder) holder;
        bindCategory(h,position);
    }

}
