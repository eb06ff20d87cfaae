package com.selrorio.engine.flurry;
// PLACEHOLDER (issue 8)
public class FlurryUtils { public FlurryUtils(android.app.Activity a) {} public void onStart() {} public void onStop() {} public void onResume() {} }
