package com.google.android.vending.expansion.downloader;

// Stands in for the Play expansion downloader library (no registry serves it): carries a client's
// requests to the download service.

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class DownloaderServiceMarshaller
{
    private static final String TAG = "DownloaderServiceMarshaller";

    static final int MSG_REQUEST_CLIENT_UPDATE = 1;

    /** What a client uses to talk to the service behind that messenger. */
    public static IDownloaderService CreateProxy(final Messenger serviceMessenger)
    {
        return new IDownloaderService()
        {
            public void onClientUpdated(Messenger clientMessenger)
            {
                Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                msg.replyTo = clientMessenger;
                try
                {
                    serviceMessenger.send(msg);
                }
                catch (RemoteException e)
                {
                    Log.e(TAG, "service gone", e);
                }
            }
        };
    }
}
