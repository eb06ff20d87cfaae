package com.google.android.vending.expansion.downloader;

// Stands in for the Play expansion downloader library (no registry serves it): what a client asks of
// the download service.

import android.os.Messenger;

public interface IDownloaderService
{
    /** The service reports its state and progress to that client messenger from now on. */
    void onClientUpdated(Messenger clientMessenger);
}
