package net.hockeyapp.android;
// PLACEHOLDER (issue 8)
public class CrashManager { public static void register(android.content.Context c, String id) {} }
