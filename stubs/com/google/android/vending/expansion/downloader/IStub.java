package com.google.android.vending.expansion.downloader;

// Stands in for the Play expansion downloader library (no registry serves it): the client side that
// DownloaderClientMarshaller.CreateStub makes.

import android.content.Context;
import android.os.Messenger;

public interface IStub
{
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
