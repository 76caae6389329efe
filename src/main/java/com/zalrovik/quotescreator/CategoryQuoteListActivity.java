/*
 * Lists the quotes of a category chosen on another screen. The quotes arrive as a sticky
 * CategorySelectedEvent and the title as a sticky String on the default EventBus. Back uses the
 * default behaviour with no ad. The category event is removed when the screen finishes, and the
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

import com.zalrovik.quotescreator.premium.SubscriptionActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import app.ui.adapter.SavedQuotesAdapter;
import app.model.CategorySelectedEvent;
import resources.ColorIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.ViewIds;

public class CategoryQuoteListActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout toolbar;
    LinearLayout backLayout;
    ImageView headerIcon;
    RecyclerView recyclerView;
    TextView titleText;
    SavedQuotesAdapter adapter;
    ArrayList quotes = null;
    Context context;


    /**
     * The event's items are copied into a new list, which stays empty when no sticky
     * CategorySelectedEvent has been posted.
     */
    public void loadQuotes() {
        quotes = new ArrayList<>();
        if (EventBus.getDefault().getStickyEvent(CategorySelectedEvent.class) != null) {
            quotes.addAll(EventBus.getDefault().getStickyEvent(CategorySelectedEvent.class).getItems());
        }
        adapter = new SavedQuotesAdapter(this, quotes);
        recyclerView.setAdapter(adapter);

        // Empty when there was no event or the event had no items, and in either case the empty
        // state is shown.
        if (quotes == null || quotes.isEmpty()) {
            findViewById(ViewIds.empty_layout).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ImageView imgNoData = findViewById(ViewIds.empty_image);
            imgNoData.setImageResource(DrawableIds.no_data);
        } else {
            adapter = new SavedQuotesAdapter(this, quotes);
            recyclerView.setAdapter(adapter);
        }

    }




    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.back_layout) {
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

        // Any sticky String on the default bus is used as the title; otherwise the title is
        // "Quotes".
        if (EventBus.getDefault().getStickyEvent(String.class) != null) {
            titleText.setText(EventBus.getDefault().getStickyEvent(String.class));
        } else {
            titleText.setText("Quotes");
        }
        // Must run after the RecyclerView is configured, because it sets the adapter.
        loadQuotes();

        findViewById(ViewIds.premium_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscriptionActivity.start(CategoryQuoteListActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed when the screen closes, so a later opening without a new selection does not show
        // this category's quotes; a screen recreated after a configuration change still finds it.
        if (isFinishing())
            EventBus.getDefault().removeStickyEvent(CategorySelectedEvent.class);
    }
}
