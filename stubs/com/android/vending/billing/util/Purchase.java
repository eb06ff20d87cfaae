package com.android.vending.billing.util;
// PLACEHOLDER (issue 5)
public class Purchase { public String getSku() { return null; } public String getOrderId() { return null; } public String getOriginalJson() { return null; } public String getSignature() { return null; } }
