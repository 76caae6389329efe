/*
 * Runs the home screen. Four cards (create, categories, saved, favourites) store a choice in
 * selectedAction and go through checkPermissionAndProceed. Once the storage or media-image
 * permission is granted, proceedAfterAds shows an ad through ManageAds and opens the chosen screen
 * after the ad is dismissed. onCreate also picks the premium or ad layout from GetAdsConfig and
 * SplashScreen.adsLoaded. For premium users whose purchase is not yet acknowledged, it starts a
 * Play billing check, and it asks the Play in-app update service for an immediate update. Every
 * permission answer sets one shared preference flag, and that flag later decides whether to offer
 * the app settings page.
 */
package com.zalrovik.quotescreator;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.zalrovik.quotescreator.AdsConfig.GetAdsConfig;
import com.zalrovik.quotescreator.AdsConfig.ManageAds;
import com.zalrovik.quotescreator.premium.SubscriptionActivity;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import app.model.CategorySelectedEvent;
import resources.ColorIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;
import app.collage.AppConfig;
import app.collage.ImageUtils;

public class Home extends BaseActivity implements View.OnClickListener {
    private AppUpdateManager appUpdateManager;
    TextView websiteLink;
    Context context;
    SharedPreferences preferences;
    CardView cardRate, cardShare, cardSavedQuotes, cardCreateQuotes, cardCategories, cardFavourites;
    /**
     * Holds the card chosen last: 0 create, 1 categories, 2 saved quotes, 3 favourites. onClick
     * sets it before the permission check, and proceedAfterAds reads it, possibly after a
     * permission dialog has returned. Any other value makes proceedAfterAds do nothing.
     */
    int selectedAction = 0;
    /**
     * Defaults to the legacy write permission and becomes READ_MEDIA_IMAGES on API 33 and above.
     * onRequestPermissionsResult uses it for the follow-up request with code 300.
     */
    String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private BillingClient billingClient;
    /**
     * Set by the first back press and cleared by a delayed runnable two seconds later; a second
     * press while it is true leaves the screen.
     */
    boolean exitPressed = false;

    /**
     * The billing client requires a purchases listener, but live purchase updates are discarded
     * here. Acknowledgement happens only through the query made after the connection is set up.
     */
    private final PurchasesUpdatedListener purchasesListener = (billingResult, purchases) -> ignorePurchaseUpdate(billingResult, purchases);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_home);
        // Android 13 (TIRAMISU) replaced broad storage access with per-media permissions, so image
        // access is asked through READ_MEDIA_IMAGES there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storagePermission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Notifications need a runtime permission only from API 33. Request code 22 matches no
            // case in onRequestPermissionsResult, but its answer still sets the permission
            // preference flag to 1.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 22);
            }
        }
        context = Home.this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Must run before the listeners below are attached; until then the card fields are null.
        bindViews();

        cardCategories.setOnClickListener(Home.this);
        cardCreateQuotes.setOnClickListener(Home.this);
        cardSavedQuotes.setOnClickListener(this);
        cardFavourites.setOnClickListener(this);

        cardShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        cardRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRatingPage();
            }
        });

        websiteLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no app can open web links, the exception is caught and the tap has no
                // visible effect.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://quotes-maker.example/"));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        });
        findViewById(ViewIds.premium_button).setOnClickListener(view -> SubscriptionActivity.start(Home.this));

        LinearLayout linearLayout = findViewById(ViewIds.native_ad_container);
        ShimmerFrameLayout shimmerFrameLayout = findViewById(ViewIds.shimmer_container);
        String key;
        // Uses the first entry of the banner ad order as the native ad key. If adsData is null,
        // the access throws, the key becomes empty and the offline config is loaded. An empty list
        // also throws, which leaves the key empty without reloading.
        try {
            key = GetAdsConfig.getInstance().adsData.bannerAdsOrder.get(0);
        } catch (Exception e) {
            key = "";
            if (GetAdsConfig.getInstance().adsData == null) {
                GetAdsConfig.getInstance().getOfflineConfig();
            }

        }
        // Three cases: a premium user sees the premium layout and, if the purchase is not
        // acknowledged yet, gets a billing check. If the splash screen already loaded ads, the ad
        // area is hidden as well. Otherwise the ad layout is shown and the native ad waterfall is
        // loaded into it.
        if (GetAdsConfig.getInstance().isPremium(this)) {
            findViewById(ViewIds.premium_layout).setVisibility(View.VISIBLE);
            findViewById(ViewIds.ad_layout).setVisibility(View.GONE);
            if (!GetAdsConfig.getInstance().isAcknowledge(this)) {
                initBilling();
            }
        } else if (SplashScreen.adsLoaded) {
            findViewById(ViewIds.ad_layout).setVisibility(View.GONE);
            findViewById(ViewIds.premium_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds.premium_layout).setVisibility(View.GONE);
            findViewById(ViewIds.ad_layout).setVisibility(View.VISIBLE);
            ManageAds.getInstance().loadNativeWaterFall(this, linearLayout, shimmerFrameLayout, key);
        }


        // Give every letter of the title a random colour
        TextView textView = findViewById(ViewIds.app_title_text);
        String applicationName = textView.getText().toString();
        SpannableString spannableString = new SpannableString(applicationName);
        Random random = new Random();
        for (int i = 0; i < applicationName.length(); i++) {
            // nextInt(256) gives 0 to 255 per channel, so any RGB colour is possible. A six-letter
            // title gets six one-character spans, each with a new colour on every creation of this
            // screen.
            int color = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
            spannableString.setSpan(new ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);

        checkForUpdate();
    }

    private void bindViews() {
        cardCategories = findViewById(ViewIds.categories_card);
        cardCreateQuotes = findViewById(ViewIds.create_quotes_card);
        cardSavedQuotes = findViewById(ViewIds.saved_quotes_card);
        cardFavourites = findViewById(ViewIds.favourites_card);
        cardRate = findViewById(ViewIds.rate_card);
        cardShare = findViewById(ViewIds.share_card);
        websiteLink = findViewById(ViewIds.website_text);

    }

    /**
     * Posts two sticky events before starting the list screen, the tag string "Favourite" and an
     * event carrying the saved quotes from ImageUtils, so the new activity can read them when it
     * registers. Starting the activity first could let it register before the events exist.
     */
    private void openFavourites() {
        EventBus.getDefault().postSticky("Favourite");
        CategorySelectedEvent categorySelectedEvent = new CategorySelectedEvent();
        categorySelectedEvent.setQuotes(ImageUtils.loadSavedQuotes(context));
        EventBus.getDefault().postSticky(categorySelectedEvent);
        startActivity(new Intent(context, CategoryQuoteListActivity.class));
    }

    /**
     * Called only from onCreate, for premium users whose purchase is not flagged as acknowledged.
     * The connection is asynchronous, and the purchase query runs only when setup reports OK. A
     * disconnect is not retried, so the check waits until the next onCreate.
     */
    public void initBilling() {
        billingClient = BillingClient.newBuilder(this)

                .enablePendingPurchases()
                .setListener(purchasesListener)
                .build();
        // Purchases are queried once the client is connected; without Play billing nothing runs.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryInAppPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * onCreate calls this once. Within this class, this is called again only when the update flow
     * returns a result that is neither OK nor canceled.
     */
    void checkForUpdate() {

        // Each call creates a fresh manager and replaces the field, so onInstallClick always
        // completes through the manager from the latest check. Only the success result of the info
        // request is handled.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> onUpdateInfoReady(appUpdateInfo));

    }

    /**
     * Storing the acknowledged flag makes later onCreate calls skip initBilling for this purchase.
     */
    private void onAcknowledgeResult(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            GetAdsConfig.getInstance().setAcknowledge(Home.this, true);
        }
    }

    /**
     * Reached only from the purchase query callback, so the billing client exists and has finished
     * setup when this runs.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, billingResult -> onAcknowledgeResult(billingResult));
    }

    /**
     * Queries one-time in-app products only; subscription purchases are not part of this result.
     */
    private void queryInAppPurchases() {
        billingClient.queryPurchasesAsync(
                BillingClient.ProductType.INAPP,
                (billingResult, purchases) -> onPurchasesQueried(billingResult, purchases)
        );
    }

    /**
     * Works only on an OK result. Each PURCHASED item that is not acknowledged gets acknowledged,
     * and pending items are skipped. An empty list revokes premium: both flags are cleared and the
     * ad layout is shown. A list holding only a pending purchase keeps premium unchanged, and a
     * failed query changes nothing.
     */
    private void onPurchasesQueried(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase);
                    }
                }
            }
            if (purchases.isEmpty()) {
                GetAdsConfig.getInstance().setPremium(Home.this, false);
                GetAdsConfig.getInstance().setAcknowledge(Home.this, false);

                findViewById(ViewIds.premium_layout).setVisibility(View.GONE);
                findViewById(ViewIds.ad_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An available update that allows the immediate type starts the full-screen flow. If instead
     * an update has already been downloaded, a snackbar offers to install it.
     */
    private void onUpdateInfoReady(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            startUpdateFlow(appUpdateInfo);

        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackBarForCompleteUpdate();
        }
    }

    private static void ignorePurchaseUpdate(BillingResult billingResult, List<Purchase> purchases) {
    }

    /**
     * completeUpdate installs the downloaded update and restarts the app; the null check covers a
     * tap before any update check has run.
     */
    private void onInstallClick(View view) {
        if (appUpdateManager != null) {
            appUpdateManager.completeUpdate();
        }
    }

    private void popupSnackBarForCompleteUpdate() {

        // LENGTH_INDEFINITE keeps the message on screen until the Install action is used or it is
        // dismissed.
        Snackbar.make(findViewById(android.R.id.content).getRootView(),
                        "New app is ready!", Snackbar.LENGTH_INDEFINITE)
                .setAction("Install", this::onInstallClick)
                .setActionTextColor(getResources().getColor(ColorIds.snackbar_action)).show();

    }

    /**
     * Results come back to onActivityResult under the same request code. If the flow cannot be
     * started, the trace is printed and no update flow runs.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 555);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch opens its target only inside the ad-dismissed callback, so the next screen never
     * starts before ManageAds reports the ad closed. The create branch passes isDirect=true to
     * CreateQuotes2.
     */
    public void proceedAfterAds() {
        if (selectedAction == 0) {
            ManageAds.getInstance().displayAds(Home.this, new ManageAds.OnAdsDismiss() {
                @Override
                public void onAdsDismiss() {
                    startActivity(new Intent(Home.this, CreateQuotes2.class).putExtra("isDirect", true));
                }
            });
        } else if (selectedAction == 1) {
            ManageAds.getInstance().displayAds(Home.this, new ManageAds.OnAdsDismiss() {
                @Override
                public void onAdsDismiss() {
                    startActivity(new Intent(Home.this, CategoryListActivity.class));
                }
            });
        } else if (selectedAction == 2) {
            ManageAds.getInstance().displayAds(Home.this, new ManageAds.OnAdsDismiss() {
                @Override
                public void onAdsDismiss() {
                    startActivity(new Intent(Home.this, SavedQuotesActivity.class));
                }
            });
        } else if (selectedAction == 3) {
            ManageAds.getInstance().displayAds(Home.this, new ManageAds.OnAdsDismiss() {
                @Override
                public void onAdsDismiss() {
                    openFavourites();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 555 is the request code of the in-app update flow
        if (requestCode == 555) {
            // Both canceled and OK end the flow here; any other code shows a failure toast and
            // runs a new check, which can start the flow again.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                checkForUpdate();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms arms the flag and shows the toast, and a second press before
        // 2000 ms exits. If the second press comes after 2000 ms, the runnable has already reset
        // the flag, so it only arms it again.
        if (exitPressed) {
            super.onBackPressed();
            return;
        }
        this.exitPressed = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPressed = false;
            }
        }, 2000);


    }

    @Override
    public void onClick(View view) {
        // Every card stores its choice and then goes through the same permission check; views with
        // other ids fall through unhandled.
        if (view.getId() == ViewIds.create_quotes_card) {
            selectedAction = 0;
            checkPermissionAndProceed();
        } else if (view.getId() == ViewIds.categories_card) {
            selectedAction = 1;
            checkPermissionAndProceed();
        } else if (view.getId() == ViewIds.saved_quotes_card) {
            selectedAction = 2;
            checkPermissionAndProceed();
        } else if (view.getId() == ViewIds.favourites_card) {
            selectedAction = 3;
            checkPermissionAndProceed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Written for every request code and every outcome, granted or not.
        // checkPermissionAndProceed reads a value above 0 as "asked before".
        preferences.edit().putInt(AppConfig.permissionPrefKey, 1).apply();
        switch (requestCode) {
            // A grant for the code-100 request asks again, now with code 300 using
            // storagePermission, and then continues straight to the ad and the chosen screen. Code
            // 300 results fall to default and only update the flag.
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{storagePermission}, 300);
                    proceedAfterAds();
                }
                break;
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{storagePermission}, 300);
                    proceedAfterAds();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads the rationale state before requesting, because requesting changes what the system
     * reports. A granted permission goes straight to proceedAfterAds. Otherwise the permission is
     * requested with code 100. When no rationale is due and the preference flag shows an earlier
     * answer, the system will not show its dialog, so a dialog offering the app settings page is
     * shown as well. On a first-ever request the flag is still 0 and no settings dialog appears.
     */
    public void checkPermissionAndProceed() {
        boolean showRationale;
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
            showRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES);
        } else
            showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            proceedAfterAds();
        } else {
            requestPermissions(new String[]{permission}, 100);
            if (!showRationale) {
                if (preferences.getInt(AppConfig.permissionPrefKey, 0) > 0) {
                    // user denied flagging NEVER ASK AGAIN:
                    // offer to open the app settings
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(getResources().getString(StringIds.permission_message))

                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(StringIds.open_settings), new PermissionSettingsListener())
                            .setNegativeButton(getResources().getString(StringIds.cancel),

                                    new DialogCancelListener());
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }

    }

    /**
     * Tries the store app's market URI first; if no app handles it, the same listing opens as a
     * web page.
     */
    public void openRatingPage() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Shares plain text, a subject line and the store link built from this package name, through
     * the system chooser.
     */
    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Now " + getString(StringIds.app_name) + " Available on Google Playstore please download it on share it");
        share.putExtra(Intent.EXTRA_TEXT, " - " + "https://play.google.com/store/apps/details?id=" + getPackageName() + " " + "\n\n");
        startActivity(Intent.createChooser(share, "Share Via"));
    }

    class DialogCancelListener implements DialogInterface.OnClickListener {
        DialogCancelListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Opens this app's detail page in system settings. The result returns to onActivityResult with
     * request code 200, and that method acts only on the update request code.
     */
    class PermissionSettingsListener implements DialogInterface.OnClickListener {
        PermissionSettingsListener() {
        }

        public void onClick(DialogInterface dialog, int which) {
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", Home.this.getPackageName(), null));
            Home.this.startActivityForResult(i, 200);
        }
    }
}
