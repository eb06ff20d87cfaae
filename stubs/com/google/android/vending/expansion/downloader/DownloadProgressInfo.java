package com.google.android.vending.expansion.downloader;
// PLACEHOLDER (issue 4)
public class DownloadProgressInfo { public long mOverallTotal, mOverallProgress, mTimeRemaining; public float mCurrentSpeed; }
