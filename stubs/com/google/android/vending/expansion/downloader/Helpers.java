package com.google.android.vending.expansion.downloader;

// Stands in for the Play expansion downloader library (no registry serves it): the texts a download
// screen shows for its progress.

public class Helpers
{
    /** A speed in bytes per millisecond, as KB/s: 2.048f gives "2.00". */
    public static String getSpeedString(float bytesPerMillisecond)
    {
        return String.format("%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String getTimeRemaining(long milliseconds)
    {
        long seconds = milliseconds / 1000;
        if (seconds >= 3600)
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /** Bytes done of the total, in MB: "1.50MB / 3.00MB". */
    public static String getDownloadProgressString(long overallProgress, long overallTotal)
    {
        return String.format("%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }
}
