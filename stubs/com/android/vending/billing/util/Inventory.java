package com.android.vending.billing.util;
// PLACEHOLDER (issue 5)
public class Inventory { public SkuDetails getSkuDetails(String s) { return null; } public Purchase getPurchase(String s) { return null; } }
