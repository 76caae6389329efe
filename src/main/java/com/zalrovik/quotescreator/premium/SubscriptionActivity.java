/*
 * Sells one one-time in-app product and switches the screen to a premium state once it is owned.
 * onCreate builds the billing client, which connects and then queries the product; the fetched
 * SkuDetails lets the buy button start the purchase flow, and the result arrives in
 * purchasesListener. A completed or already-owned purchase marks the user premium through
 * GetAdsConfig, records acknowledgement and swaps in the premium layout. Back, close and skip all
 * go through showAdsThenProceed, which may show an ad before finishing, and opens Home first when
 * the screen came from the splash screen.
 */
package com.zalrovik.quotescreator.premium;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.zalrovik.quotescreator.AdsConfig.GetAdsConfig;
import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.BaseActivity;
import com.zalrovik.quotescreator.Home;
import com.zalrovik.quotescreator.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import resources.ViewIds;
import resources.LayoutIds;
import resources.StringIds;

public class SubscriptionActivity extends BaseActivity {
    /**
     * Read from the "isFromSplash" extra in onCreate; proceedAndFinish uses it to decide whether
     * Home is opened before closing.
     */
    boolean fromSplash=false;
   private BillingClient billingClient;
   /**
    * Null until querySkuDetails returns the product; while it is null the buy button only logs.
    */
   SkuDetails skuDetails;
    TextView priceText;

    /**
     * The only SKU queried, requested as an INAPP (one-time) product.
     */
    private final static String PRODUCT_ID = "life_time_free";

    public static void launch(Activity activity,boolean isFromSplash) {
        activity.startActivity(new Intent(activity, SubscriptionActivity.class).putExtra("isFromSplash",isFromSplash) );    }
    /**
     * Sends no extra, so fromSplash stays false and finishing returns to the caller without
     * opening Home.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SubscriptionActivity.class));
    }

    /**
     * On OK setup the product details are queried; a failed setup is only logged. A lost
     * connection starts a new connection right away through the same method.
     */
    private void connectBilling() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                } else {
                    Log.e("ContentValues", "Billing Setup Failed: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("ContentValues", "Billing Service Disconnected. Retrying...");
                connectBilling();
            }
        });
    }
    /**
     * The client is built with purchasesListener, so every result of launchPurchaseFlow is
     * delivered there; connecting then leads to the product query.
     */
    public void setupBillingClient() {
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(purchasesListener)
                .build();

        connectBilling();
    }

    /**
     * On OK, each PURCHASED purchase sets premium, and every purchase goes to acknowledgeIfNeeded,
     * which ignores any that are not PURCHASED; a pending purchase therefore neither unlocks
     * premium nor is acknowledged. ITEM_ALREADY_OWNED is taken as owned and acknowledged without
     * contacting the service.
     */
    private final PurchasesUpdatedListener purchasesListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    GetAdsConfig.getInstance().setPremium(this, true);
                }
                acknowledgeIfNeeded(purchase);
            }
            // Called once after the loop; it changes the layout only if premium was stored above.
            showPremiumButtons();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            GetAdsConfig.getInstance().setPremium(this, true);
            GetAdsConfig.getInstance().setAcknowledge(this, true);
            showPremiumButtons();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("ContentValues", "User canceled the purchase.");
        } else {
            Log.e("ContentValues", "Purchase failed: " + billingResult.getDebugMessage());
        }
    };

    /**
     * An unacknowledged purchase gets an asynchronous acknowledge whose result
     * handleAcknowledgeResult stores; an already acknowledged one records the flag directly.
     */
    private void acknowledgeIfNeeded(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                billingClient.acknowledgePurchase(ackParams, this::handleAcknowledgeResult);
            } else {
                GetAdsConfig.getInstance().setAcknowledge(this, true);
            }
        }
    }

    /**
     * Does nothing unless premium is stored, leaving the non-premium layout in place. onCreate
     * calls it for returning premium users and purchasesListener calls it after a purchase.
     */
    private void showPremiumButtons() {
        if (GetAdsConfig.getInstance().isPremium(this)){
            findViewById(ViewIds.non_premium_layout).setVisibility(View.GONE);
            findViewById(ViewIds.premium_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.contact_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // startActivity throws when no installed app can handle the chat URL; the
                    // toast reports that instead of crashing.
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        String url = "http://api.whatsapp.com/send?phone=+15550100000&text=";
                        sendIntent.setData(Uri.parse(url));
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        Toast.makeText(SubscriptionActivity.this, "Whats app not install", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            findViewById(ViewIds.back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }
    /**
     * A failed acknowledgement writes false, so the stored flag reflects the latest attempt.
     */
    private void handleAcknowledgeResult(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            GetAdsConfig.getInstance().setAcknowledge(SubscriptionActivity.this, true);
        } else {
            GetAdsConfig.getInstance().setAcknowledge(SubscriptionActivity.this, false);
        }
    }


    /**
     * Asks for the single INAPP product; the callback keeps the first result in skuDetails and
     * posts the price through runOnUiThread so the text view is updated on the UI thread.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                if (!skuDetailsList.isEmpty()) {
                     skuDetails = skuDetailsList.get(0);
                    String price = skuDetails.getPrice();
                    runOnUiThread(() -> showPrice(price));

                    Log.d("ContentValues", "Product Price: " + price);
                } else {
                    Log.e("ContentValues", "Product details not found.");
                }
            } else {
                Log.e("ContentValues", "Failed to fetch product details: " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Appends a fixed suffix to the store's localized price, e.g. "$4.99" shows as "$4.99 For
     * Lifetime Use".
     */
    private void showPrice(String price) {
        priceText.setText(price+" For Lifetime Use");
    }


    /**
     * Back is routed through the ad check instead of closing directly.
     */
    @Override
    public void onBackPressed() {
        showAdsThenProceed();
    }
    /**
     * Premium users, or the case where SplashScreen.adsLoaded is set, finish at once; otherwise
     * ManageAds shows an ad and finishing waits for its dismiss callback.
     */
    private void showAdsThenProceed() {
        if(GetAdsConfig.getInstance().isPremium(this)) {
            proceedAndFinish();
        }else if (SplashScreen.adsLoaded){
            proceedAndFinish();
        }else {
            ManageAds.getInstance().displayAds(this, new ManageAds.OnAdsDismiss() {
                @Override
                public void onAdsDismiss() {
                    proceedAndFinish();
                }
            });
        }

    }

    /**
     * Home is started first only when launched with isFromSplash true; otherwise finishing returns
     * to the previous activity.
     */
    void proceedAndFinish() {
        if (fromSplash){
            startActivity(new Intent(SubscriptionActivity.this, Home.class));
        }
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_subscription);
        setupBillingClient();
        fromSplash=getIntent().getBooleanExtra("isFromSplash",false);
        priceText=findViewById(ViewIds.price_text);

        // Opens the URL from the string resource in whatever app handles it.
        findViewById(ViewIds.open_link_button).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
               Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringIds.link_url)));
            startActivity(intent); }});
        findViewById(ViewIds.buy_button).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // skuDetails is null until the product query returns, so early taps are only
                // logged.
                if (skuDetails != null) {
                    launchPurchaseFlow();
                } else {
                    Log.e("Billing", "SKU Details not available yet. Try again.");
                }
            }
        });
        // Close and skip take the same exit path as back.
        findViewById(ViewIds.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdsThenProceed();
            }
        });
        findViewById(ViewIds.skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdsThenProceed();
            }
        });
        // Shows the premium layout straight away when premium is already stored from an earlier
        // purchase.
        showPremiumButtons();
    }
    /**
     * Needs skuDetails from a successful query, which the buy button checks first. The purchase
     * outcome arrives later in purchasesListener; a non-OK launch result shows a toast and closes
     * the screen.
     */
    public void launchPurchaseFlow() {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        BillingResult result = billingClient.launchBillingFlow(this, billingFlowParams);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK){
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
