package com.google.android.vending.expansion.downloader;

// Stands in for the Play expansion downloader library (no registry serves it): the base of the app's
// download service. It learns what to download from Google Play's licensing server, which can't be
// had: that server's stand-in here refuses every licence, so the service downloads nothing.

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class DownloaderService extends Service implements IDownloaderService
{
    private static final String TAG = "DownloaderService";

    // The download services running in this process, by class, and the connected clients with the
    // service class each connects to. A client reaches its service once that runs, as a binding
    // would, so it works wherever the system starts the service (a device, or a test for it).
    private static final HashMap<Class<?>, DownloaderService> sRunning = new HashMap<Class<?>, DownloaderService>();
    private static final HashMap<IDownloaderClient, Class<?>> sConnected = new HashMap<IDownloaderClient, Class<?>>();

    private final Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE)
                onClientUpdated(msg.replyTo);
        }
    };
    private final Messenger mMessenger = new Messenger(mHandler);
    private Messenger mClientMessenger;
    private int mState;

    /** The app's licensing key, which verifies the licensing server's answers. */
    public abstract String getPublicKey();

    static void connect(IDownloaderClient client, Class<?> serviceClass)
    {
        sConnected.put(client, serviceClass);
        DownloaderService service = sRunning.get(serviceClass);
        if (service != null)
            client.onServiceConnected(service.mMessenger);
    }

    static void disconnect(IDownloaderClient client, Messenger clientMessenger)
    {
        DownloaderService service = sRunning.get(sConnected.remove(client));
        if (service != null && clientMessenger.equals(service.mClientMessenger))
            service.mClientMessenger = null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        sRunning.put(getClass(), this);
        for (Map.Entry<IDownloaderClient, Class<?>> connected : sConnected.entrySet())
            if (connected.getValue() == getClass())
                connected.getKey().onServiceConnected(mMessenger);
    }

    /**
     * Asks the licensing server for the files to download. Its answer comes later on the main
     * thread, and this server's is a refusal.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId)
    {
        report(IDownloaderClient.STATE_FETCHING_URL);
        Log.v(TAG, "licence check of " + getPackageName() + ", key " + getPublicKey());
        mHandler.post(new Runnable()
        {
            public void run()
            {
                Log.v(TAG, "licence refused");
                report(IDownloaderClient.STATE_FAILED_UNLICENSED);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    /** Clients connect through IStub.connect, in this process. */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        if (sRunning.get(getClass()) == this)
            sRunning.remove(getClass());
        super.onDestroy();
    }

    /** The client hears the current state at once, then every change. */
    public void onClientUpdated(Messenger clientMessenger)
    {
        mClientMessenger = clientMessenger;
        if (mState != 0)
            report(mState);
    }

    private void report(int state)
    {
        mState = state;
        if (mClientMessenger != null)
            DownloaderClientMarshaller.CreateProxy(mClientMessenger).onDownloadStateChanged(state);
    }
}
