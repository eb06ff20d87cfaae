package com.selrorio.engine.mat;
// PLACEHOLDER (issue 8)
public class MatUtils { public MatUtils(android.app.Activity a) {} public void onResume() {} }
