package com.android.vending.billing.util;
// PLACEHOLDER (issue 5)
public class IabHelper {
  public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult r); }
  public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult r, Purchase p); }
  public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase p, IabResult r); }
  public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult r, Inventory i); }
  public IabHelper(android.content.Context c, String key) {}
  public void enableDebugLogging(boolean b) {}
  public void startSetup(OnIabSetupFinishedListener l) {}
  public void flagEndAsync() {}
  public void dispose() {}
  public void launchPurchaseFlow(android.app.Activity a, String sku, int rc, OnIabPurchaseFinishedListener l, String payload) {}
  public void queryInventoryAsync(boolean more, java.util.List<String> skus, QueryInventoryFinishedListener l) {}
  public void consumeAsync(Purchase p, OnConsumeFinishedListener l) {}
  public boolean handleActivityResult(int rc, int res, android.content.Intent d) { return false; }
}
