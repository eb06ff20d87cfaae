package com.android.vending.billing.util;
// PLACEHOLDER (issue 5)
public class Security { public static java.security.PublicKey generatePublicKey(String k) { return null; } }
