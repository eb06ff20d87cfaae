package com.selrorio.engine.fuseboxx;
// PLACEHOLDER (issue 8)
public class FuseboxxUtils { public FuseboxxUtils(android.app.Activity a) {} public void onPause() {} public void onResume() {} public void onDestroy() {} }
