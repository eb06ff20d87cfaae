package com.chillingo.offersnativeplugin;
// PLACEHOLDER (issue 8)
public class OffersNative { public static void setActivity(android.app.Activity a) {} }
