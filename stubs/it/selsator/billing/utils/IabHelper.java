package it.selsator.billing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the in-app billing helper and the store behind it. The real helper only talks to
 * the Google Play store's billing service, which is not here and is not rebuilt. Setup succeeds;
 * the inventory gives each asked SKU's details from catalog.properties beside this file, and a
 * Purchase only for an owned product. A purchase answers unpaid unless a test's own call to
 * setSelling has told the store to sell. Results arrive on the main thread after the call returns.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static Context storeOwner;
    private static final Set<String> owned = new HashSet<String>();
    private static boolean selling;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
        openStore(context);
    }

    /**
     * A new application is a new process, with a store that owns nothing and does not sell.
     */
    private static synchronized void openStore(Context context) {
        Context application = context.getApplicationContext();
        if (application != storeOwner) {
            storeOwner = application;
            owned.clear();
            selling = false;
        }
    }

    /**
     * For tests only: whether the store sells what a purchase flow asks for.
     */
    public static synchronized void setSelling(Context context, boolean sell) {
        openStore(context);
        selling = sell;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        mainHandler.post(new Runnable() {
            public void run() {
                Properties catalog = new Properties();
                try {
                    catalog.load(new InputStreamReader(IabHelper.class.getResourceAsStream("catalog.properties"), "UTF-8"));
                } catch (IOException e) {
                    listener.onQueryInventoryFinished(new IabResult(6, "Catalog not readable: " + e), null);
                    return;
                }
                Inventory inventory = new Inventory();
                synchronized (IabHelper.class) {
                    for (String sku : moreSkus) {
                        if (querySkuDetails && catalog.containsKey(sku + ".title")) {
                            inventory.skuDetails.put(sku, new SkuDetails(catalog.getProperty(sku + ".title"),
                                    catalog.getProperty(sku + ".description"), catalog.getProperty(sku + ".price")));
                        }
                        if (owned.contains(sku)) {
                            inventory.purchases.put(sku, new Purchase(sku));
                        }
                    }
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        mainHandler.post(new Runnable() {
            public void run() {
                synchronized (IabHelper.class) {
                    if (!selling) {
                        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not purchased."), null);
                        return;
                    }
                    owned.add(sku);
                }
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
            }
        });
    }

    /**
     * The stand-in's purchases never go through an activity, so no result is ever its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
