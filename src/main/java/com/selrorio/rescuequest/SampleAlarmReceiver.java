package com.selrorio.rescuequest;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Alarms: a local notification set by PM2Activity.CreateLocalNotification is shown when its alarm
 * fires; any other alarm is the downloader's, which restarts its service if required.
 */
public class SampleAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if( intent.getIntExtra( "com.chillingo.rescuequest.android.gplay.is_notification", 0 ) == 1 )
		{
			Notification notification = intent.getParcelableExtra( "com.chillingo.rescuequest.android.gplay.notification" );
			int id = intent.getIntExtra( "com.chillingo.rescuequest.android.gplay.notification_id", 0 );

			NotificationManager notifManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			if( notifManager != null && notification != null )
				notifManager.notify( id, notification );
			return;
		}

		// The download notification opens the game as the launcher does
		Intent launchIntent = new Intent( context, PM2Activity.class );
		launchIntent.setAction( Intent.ACTION_MAIN );
		launchIntent.addCategory( Intent.CATEGORY_LAUNCHER );
		launchIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
		PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT );

		try
		{
			DownloaderClientMarshaller.startDownloadServiceIfRequired( context, pendingIntent, SampleDownloaderService.class );
		}
		catch( NameNotFoundException e )
		{
			e.printStackTrace();
		}
	}
}
