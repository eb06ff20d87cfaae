package com.android.vending.billing.util;
// PLACEHOLDER (issue 5)
public class SkuDetails { public String getSku() { return null; } public String getTitle() { return null; } public String getDescription() { return null; } public String getPrice() { return null; } }
