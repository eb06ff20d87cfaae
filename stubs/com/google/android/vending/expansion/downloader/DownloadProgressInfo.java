package com.google.android.vending.expansion.downloader;

// Stands in for the Play expansion downloader library (no registry serves it): the progress the
// download service reports.

public class DownloadProgressInfo
{
    /** Bytes to download and downloaded so far, milliseconds left, bytes per millisecond. */
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed)
    {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
