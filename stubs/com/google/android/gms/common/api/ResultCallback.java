package com.google.android.gms.common.api;
// PLACEHOLDER (issue 6)
public interface ResultCallback<R> { void onResult(R result); }
