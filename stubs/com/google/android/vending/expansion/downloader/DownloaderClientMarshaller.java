package com.google.android.vending.expansion.downloader;

// Stands in for the Play expansion downloader library (no registry serves it): decides whether the
// main expansion file must be downloaded, starts the download service, and carries what the service
// reports to its client.

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;

public class DownloaderClientMarshaller
{
    private static final String TAG = "DownloaderClientMarshaller";

    public static final int NO_DOWNLOAD_REQUIRED = 0, LVL_CHECK_REQUIRED = 1, DOWNLOAD_REQUIRED = 2;

    static final int MSG_ONDOWNLOADSTATE_CHANGED = 10, MSG_ONDOWNLOADPROGRESS = 11;

    /**
     * NO_DOWNLOAD_REQUIRED when main.<versionCode>.<package>.obb is in the app's OBB folder
     * (none without external storage).
     * Otherwise starts the service, which must first pass the licence check to learn what to
     * download, and answers LVL_CHECK_REQUIRED.
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException
    {
        String packageName = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        File obbDir = context.getObbDir();
        if (obbDir != null && new File(obbDir, "main." + versionCode + "." + packageName + ".obb").isFile())
            return NO_DOWNLOAD_REQUIRED;
        context.startService(new Intent(context, serviceClass));
        return LVL_CHECK_REQUIRED;
    }

    /**
     * The client's side: its messenger hands what the service sends to the client on the main
     * thread; connect reaches the service of that class once it runs, as a binding would.
     */
    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass)
    {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED)
                    client.onDownloadStateChanged(msg.arg1);
                else if (msg.what == MSG_ONDOWNLOADPROGRESS)
                    client.onDownloadProgress((DownloadProgressInfo) msg.obj);
            }
        });
        return new IStub()
        {
            public Messenger getMessenger()
            {
                return messenger;
            }

            public void connect(Context c)
            {
                DownloaderService.connect(client, serviceClass);
            }

            public void disconnect(Context c)
            {
                DownloaderService.disconnect(client, messenger);
            }
        };
    }

    /** What the service uses to report to the client behind that messenger. */
    public static IDownloaderClient CreateProxy(final Messenger clientMessenger)
    {
        return new IDownloaderClient()
        {
            public void onServiceConnected(Messenger m)
            {
            }

            public void onDownloadStateChanged(int newState)
            {
                send(Message.obtain(null, MSG_ONDOWNLOADSTATE_CHANGED, newState, 0));
            }

            public void onDownloadProgress(DownloadProgressInfo progress)
            {
                send(Message.obtain(null, MSG_ONDOWNLOADPROGRESS, progress));
            }

            private void send(Message msg)
            {
                try
                {
                    clientMessenger.send(msg);
                }
                catch (RemoteException e)
                {
                    Log.e(TAG, "client gone", e);
                }
            }
        };
    }
}
