package com.nanigans.android.sdk;
// PLACEHOLDER (issue 8)
public class NanigansEventParameter { public NanigansEventParameter(String n, String v) {} }
