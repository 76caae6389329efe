/*
 * Reads every quote from a bundled JSON asset, groups the quotes into categories, and lists the
 * categories in a RecyclerView. An empty state appears when nothing could be parsed. The back
 * arrow and system back both wait for a ManageAds ad to be dismissed before finishing, and the
 * premium button opens the subscription screen.
 */
package com.zalrovik.quotescreator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.premium.SubscriptionActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.adapter.CategoryAdapter;
import app.collage.ImageUtils;
import app.model.CategoryItem;
import app.model.QuoteItem;
import resources.ColorIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.ViewIds;

public class CategoryListActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout toolbar;
    LinearLayout backLayout;
    ImageView headerIcon;
    RecyclerView recyclerView;
    TextView titleText;
    CategoryAdapter adapter;
    /**
     * Raw list of CategoryItem, filled by loadCategories.
     */
    ArrayList categories = null;
    /**
     * Rebuilt for each category, so each CategoryItem keeps its own quote list.
     */
    ArrayList quotes = null;
    Context context;


    /**
     * The asset is an array of arrays, where each inner array holds one category's quote objects
     * with quote, author and category fields. The category name comes from the first object only.
     * Example: [[{category:"A",quote:"q1",author:"x"},{category:"A",quote:"q2",author:"y"}],[...]]
     * gives two items, the first with two quotes. A JSONException stops parsing: categories added
     * so far are kept, and the category being built is dropped. An empty inner array adds an item
     * with no name and no quote list.
     */
    public void loadCategories() {
        categories = new ArrayList<>();
        try {
            String result = ImageUtils.readAssetText(context, "json/quotesjson.json");
            JSONArray categoryArray = new JSONArray(result);
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONArray quoteArray = categoryArray.getJSONArray(i);
                quotes = new ArrayList<>();
                CategoryItem item = new CategoryItem();
                for (int j = 0; j < quoteArray.length(); j++) {
                    JSONObject quoteObject = quoteArray.getJSONObject(j);
                    if (j == 0) {
                        item.setCategory(quoteObject.getString("category"));
                    }
                    QuoteItem quoteItem = new QuoteItem();
                    quoteItem.setQuote(quoteObject.getString("quote"));
                    quoteItem.setAuthor(quoteObject.getString("author"));
                    quotes.add(quoteItem);
                    // Sets the same list reference each time, so the item ends up holding every
                    // quote added in the inner loop.
                    item.setQuotes(quotes);
                }
                categories.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The adapter is set whether or not anything was parsed.
        adapter = new CategoryAdapter(this, categories);
        recyclerView.setAdapter(adapter);

        // The empty view shows only when no category was parsed.
        if (categories.isEmpty()) {
            findViewById(ViewIds.empty_layout).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ImageView imgNoData = findViewById(ViewIds.empty_image);
            imgNoData.setImageResource(DrawableIds.no_data);
        } else {
            adapter = new CategoryAdapter(this, categories);
            recyclerView.setAdapter(adapter);
        }

    }


    @Override
    public void onBackPressed() {
        // finish is called from the dismissal callback, so the screen closes only after the ad
        // flow ends.
        ManageAds.getInstance().displayAds(CategoryListActivity.this, new ManageAds.OnAdsDismiss() {
            @Override
            public void onAdsDismiss() {
                finish();

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.back_layout) {
            // Sends the toolbar back button through the same ad-then-finish path as system back.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_list);
        this.context = this;
        backLayout = findViewById(ViewIds.back_layout);
        headerIcon = findViewById(ViewIds.header_icon);
        headerIcon.setColorFilter(ContextCompat.getColor(this, ColorIds.toolbar_foreground));
        toolbar = findViewById(ViewIds.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(ColorIds.toolbar_background));
        titleText = findViewById(ViewIds.title_text);
        titleText.setTextColor(getResources().getColor(ColorIds.toolbar_foreground));
        recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        backLayout.setOnClickListener(this);

        titleText.setText("Category");
        // Must run after the RecyclerView is configured, because it sets the adapter.
        loadCategories();

        findViewById(ViewIds.premium_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionActivity.start(CategoryListActivity.this);
            }
        });
    }
}
