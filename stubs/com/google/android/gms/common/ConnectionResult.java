package com.google.android.gms.common;
// PLACEHOLDER (issue 6)
public class ConnectionResult { public boolean hasResolution() { return false; } public void startResolutionForResult(android.app.Activity a, int rc) throws android.content.IntentSender.SendIntentException {} }
