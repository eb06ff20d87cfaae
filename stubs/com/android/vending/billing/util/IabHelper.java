// Stands in for the in-app billing helper over Google Play billing, which can't be reached here. Its
// store is sStore: the products it sells and the paid purchases it holds, which only a run or test
// puts there. A purchase screen answers unpaid unless the store holds a paid purchase of that product.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {
    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }

    public static Inventory sStore = new Inventory();

    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    /** The store's billing service answers later, on the main thread. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public void flagEndAsync() {
    }

    public void dispose() {
        mPurchaseListener = null;
    }

    /** Opens the store's purchase screen; its result comes back through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) {
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE").putExtra("ITEM_ID", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        Purchase paid = sStore.getPurchase(mPurchasingSku);
        if (resultCode == Activity.RESULT_OK && paid != null)
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), paid);
        else
            listener.onIabPurchaseFinished(new IabResult(1, "Not paid: " + mPurchasingSku), null);
        return true;
    }

    /** Answers at once with the store's products and the purchases it holds. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        Inventory inv = new Inventory();
        inv.mSkuMap.putAll(sStore.mSkuMap);
        inv.mPurchaseMap.putAll(sStore.mPurchaseMap);
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
    }

    /** Consumes a purchase the store holds, at once. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean owned = sStore.mPurchaseMap.remove(purchase.getSku()) != null;
        listener.onConsumeFinished(purchase, owned ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
                : new IabResult(8, "Item not owned: " + purchase.getSku()));
    }
}
