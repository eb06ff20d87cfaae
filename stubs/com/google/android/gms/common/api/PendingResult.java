package com.google.android.gms.common.api;
// PLACEHOLDER (issue 6)
public class PendingResult<R> { public void setResultCallback(ResultCallback<R> c) {} }
