package com.nanigans.android.sdk;
// PLACEHOLDER (issue 8)
public class NanigansEventManager {
  public enum TYPE { USER, INSTALL, PURCHASE, VISIT }
  public static NanigansEventManager getInstance() { return new NanigansEventManager(); }
  public void onApplicationCreate(android.content.Context c, String fb, int id) {}
  public void setDebug(boolean d) {} public void setUserId(String id) {}
  public void trackNanigansEvent(TYPE t, String name, NanigansEventParameter... p) {}
  public void trackAppLaunch(String s) {}
  public void trackPurchase(float v, String sku, Double q, NanigansEventParameter... p) {}
  public void onDestroy() {}
}
