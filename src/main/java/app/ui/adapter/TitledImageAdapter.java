/*
 * Shows RecyclerView rows that pair a title with a drawable resource image, taken from two
 * parallel lists, and reports taps to an ItemActions listener as action 0 with the item's
 * position.
 */
package app.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import resources.LayoutIds;
import resources.ViewIds;

import app.ui.listener.ItemActions;

public class TitledImageAdapter extends RecyclerView.Adapter{
    ArrayList titles;
    /**
     * Holds drawable resource ids, unboxed with an int cast. It needs at least as many entries as
     * titles, because titles alone sets the item count.
     */
    ArrayList images;
    Activity activity;
    ItemActions listener;

    public TitledImageAdapter(Activity activity, ArrayList titles, ArrayList images){
        this.titles = titles;
        this.images = images;
        this.activity = activity;

    }

    // view holder
    // holds all the visual elements for controls which you will be using
    public static class ItemHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView title;
        ImageView image;


        // get views from layout
        public ItemHolder(View v) {
            super(v);
            image = v.findViewById(ViewIds.itemImage);
            title = v.findViewById(ViewIds.itemTitle);
            container = v.findViewById(ViewIds.itemContainer);
        }

    }

    // bind view
    public void bindItem(final ItemHolder h, final int i) {
        h.image.setImageResource((int)images.get(i));
        h.title.setText((CharSequence)titles.get(i));


        // The click handler reads the position back from this tag.
        h.container.setTag(i);

        h.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception during the tap, including a listener never set through
                // setListener, is caught and logged rather than thrown.
                try {
                    int pos = Integer.parseInt(v.getTag().toString());
                    listener.onItemAction(0, pos);
                }
                catch (Exception e){
                    Log.e("Error", "" + e.toString());
                }
            }
        });
    }

    // method has 2 purposes; start viewholder and return it
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder h = new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                LayoutIds.titledImageItem, parent, false));
        return h;
    }

    public void setListener(ItemActions listener){
        this.listener = listener;
    }

    // total items number
    @Override
    public int getItemCount() {
        // The count comes from titles only.
        return titles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder h = (ItemHolder) holder;
        bindItem(h,position);
    }

}
