package com.chillingo.termsnativeplugin;
// PLACEHOLDER (issue 8)
public class TermsNative { public static void setActivity(android.app.Activity a) {} }
