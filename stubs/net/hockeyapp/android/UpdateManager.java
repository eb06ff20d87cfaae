package net.hockeyapp.android;
// PLACEHOLDER (issue 8)
public class UpdateManager { public static void register(android.app.Activity c, String id) {} public static void unregister() {} }
