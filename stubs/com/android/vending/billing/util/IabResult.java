package com.android.vending.billing.util;
// PLACEHOLDER (issue 5)
public class IabResult { public boolean isSuccess() { return true; } public boolean isFailure() { return false; } }
