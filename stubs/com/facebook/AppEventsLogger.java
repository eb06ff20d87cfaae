package com.facebook;
// PLACEHOLDER (issue 7)
public class AppEventsLogger { public static void activateApp(android.content.Context c) {} }
