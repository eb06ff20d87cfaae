package com.google.android.vending.expansion.downloader;
// PLACEHOLDER (issue 4)
public class Helpers { public static String getSpeedString(float s) { return ""; } public static String getTimeRemaining(long t) { return ""; } public static String getDownloadProgressString(long a, long b) { return ""; } }
