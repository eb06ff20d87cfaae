/*
 * Drives Google Play expansion-file downloading for SDLActivity through the downloader library.
 * Create asks the library whether a download is needed. If one is, it creates the client stub that
 * Start and Stop connect and disconnect; if not, it tells the activity through NoDownloadRequired.
 * Once connected, onServiceConnected registers the stub's messenger with the service, which then
 * reports back through onDownloadStateChanged and onDownloadProgress. Those callbacks update the
 * static completion and URL-fetch flags and notify SDLActivity. CheckDownloadIsGoing uses the URL
 * flag to show a dialog that finishes the activity.
 */
package com.selrorio.engine;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public class GoogleExpansionHandler extends ExpansionHandler implements IDownloaderClient
{
	SDLActivity mActivity ;
	private IDownloaderService mRemoteService;
	private IStub mDownloaderClientStub;
	/**
	 * Static, so the result is shared across instances; true only after STATE_COMPLETED, and most
	 * other states clear it.
	 */
	public static boolean mIsExpansionDownloadCompleted = false ;
	/**
	 * Starts true and is only ever set false, by STATE_FAILED_FETCHING_URL; once false, every
	 * CheckDownloadIsGoing call shows the failure alert.
	 */
	private static boolean mFetchingURLSucceeded = true ;
	/**
	 * Created at class initialization, so the alert is posted to the looper of the thread that
	 * first loads this class.
	 */
	static final Handler myHandler = new Handler() ;

	/**
	 * Dialog whose only button finishes the activity, so the game closes once the user
	 * acknowledges it.
	 */
	static final Runnable mAlertApkFailed = new Runnable() 
	{
		@Override
	    public void run()
	  	{
			Context lContext = SDLActivity.getContext() ;
	    	AlertDialog fail = new AlertDialog.Builder(lContext).create();
	    	fail.setTitle("No connection") ;
	    	fail.setMessage("APK expansion is not installed by Google play and it cannot be downloaded. Please check you connection and launch the game again!") ;
	    	fail.setButton("OK" ,new DialogInterface.OnClickListener() 
	    	{
	            public void onClick(DialogInterface dialog, int which) 
	            {
	    	    	 SDLActivity.mSingleton.finish() ;
	            }
	    	});
	    	fail.show();
	    }
	} ;   	
		
	@Override
	public boolean IsExpansionDownloadCompleted()
	{
		return mIsExpansionDownloadCompleted ;
	}
	
	/**
	 * Downloader service class given to the library both when starting the download and when
	 * creating the stub; set once by the constructor.
	 */
	private Class m_SampleDownloaderServiceClass ;
	
	public GoogleExpansionHandler(SDLActivity AActivity, Class SampleDownloaderServiceClass )
	{
		mActivity = AActivity ;
		m_SampleDownloaderServiceClass = SampleDownloaderServiceClass ;
	}
	
	/**
	 * Runs the download check at creation, so the stub exists before Start connects it.
	 */
	@Override
	public void Create( Bundle savedInstanceState )
	{
        //here we check expansion
        StartApkExpansions();
	}
		
	@Override
	public void Destroy()
	{
	}
	
	@Override
	public void Stop()
	{
        Log.v("SDL", "download Stop") ;

        // The stub is null when no download was needed or the package lookup failed, so Stop and
        // Start then do nothing.
        if ( mDownloaderClientStub != null ) 
        {
            Log.v("SDL", "download onStart disconnect") ;
        	mDownloaderClientStub.disconnect(mActivity);
            Log.v("SDL", "download onStart disconnect DONE") ;
        }
	}
	
	@Override
	public void Start()
	{
        Log.v("SDL", "download onStart") ;
		
		if ( mDownloaderClientStub != null ) 
		{
	        Log.v("SDL", "download onStart connect") ;
			// Connecting binds to the download service, which leads to onServiceConnected.
			mDownloaderClientStub.connect(mActivity);
            Log.v("SDL", "download onStart connect DONE") ;
		}
	}
	
    private void StartApkExpansions()
    {	
        try 
        {
        	// The notification's intent relaunches this activity with the launch intent's action
        	// and categories; NEW_TASK with CLEAR_TOP brings back an existing instance instead of
        	// stacking a new one.
        	Intent launchIntent = SDLActivity.mSingleton.getIntent() ;
            Intent intentToLaunchThisActivityFromNotification = new Intent(SDLActivity.mSingleton, SDLActivity.mSingleton.getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
            		Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            if (launchIntent.getCategories() != null) 
            {
               for (String category : launchIntent.getCategories()) 
               {
                   intentToLaunchThisActivityFromNotification.addCategory(category);
               }
            }
            // FLAG_UPDATE_CURRENT with request code 0 updates any earlier pending intent for the
            // same activity rather than creating a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(SDLActivity.mSingleton, 0,
            		intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT);

            // Throws NameNotFoundException if the app's own package cannot be found; the catch
            // below only logs, leaving the stub null.
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mActivity,
                    pendingIntent, m_SampleDownloaderServiceClass);
            
    		Log.v("SDL", "check download required") ;

            // Any result other than NO_DOWNLOAD_REQUIRED means the service was started, so a stub
            // is needed to receive its callbacks.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) 
            {
                mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, m_SampleDownloaderServiceClass);
                Log.v("SDL", "download required");
            } 
            else 
            {
            	SDLActivity.mSingleton.NoDownloadRequired() ;
                Log.v("SDL", "check download NOT required, startResult = " + startResult);
            }
        } 
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("SDL", "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }   	
    }	
	
    @Override
    public void onServiceConnected(Messenger m) 
    {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        // Registers this client's messenger so the service sends state and progress updates here;
        // the stub exists because only a connected stub leads to this call.
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        Log.v("SDL", "download onServiceConnected");
    }	
    
	@Override
	public void CheckDownloadIsGoing()
	{		
		Log.v("SDL", "download CheckDownloadIsGoing") ;

		// The alert is posted rather than shown directly, so it runs on myHandler's thread.
		if ( mFetchingURLSucceeded == false )
		{
			myHandler.post(mAlertApkFailed) ;
		}
	}
	
	@Override
	
	public void onDownloadStateChanged(int newState) 
	{
		Log.v("SDL", "onDownloadStateChanged") ;
		
		// Only STATE_COMPLETED sets the completion flag; the fetching and connecting states leave
		// it untouched, and every other listed state clears it.
		switch(newState)
		{
		    case IDownloaderClient.STATE_IDLE:
		    	Log.v("SDL", "IDownloaderClient.STATE_IDLE") ;
		    	mIsExpansionDownloadCompleted = false ;
		        break;
		    case IDownloaderClient.STATE_FETCHING_URL:
		    case IDownloaderClient.STATE_CONNECTING:
		    	Log.v("SDL", "IDownloaderClient.STATE_FETCHING_URL") ;
		        break;
		    case IDownloaderClient.STATE_DOWNLOADING:
		    	Log.v("SDL", "IDownloaderClient.STATE_DOWNLOADING") ;
		    	mIsExpansionDownloadCompleted = false ;
		        break;
	
		    case IDownloaderClient.STATE_FAILED_CANCELED:
		    case IDownloaderClient.STATE_FAILED:
		    	Log.v("SDL", "IDownloaderClient.STATE_FAILED") ;
		    	mIsExpansionDownloadCompleted = false ;
		        break;
		    // The only case that marks the URL fetch as failed, which is what CheckDownloadIsGoing
		    // checks later.
		    case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		    	Log.v("SDL", "IDownloaderClient.STATE_FAILED_FETCHING_URL") ;
		    	mIsExpansionDownloadCompleted = false ;
		    	mFetchingURLSucceeded = false ;
		    	SDLActivity.mSingleton.CantDownload() ;
		        break;
		    case IDownloaderClient.STATE_FAILED_UNLICENSED:
		    	Log.v("SDL", "IDownloaderClient.STATE_FAILED_UNLICENSED") ;
		    	mIsExpansionDownloadCompleted = false ;
		        break;
		    case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
		    case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
		    	Log.v("SDL", "IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION") ;
		    	mIsExpansionDownloadCompleted = false ;
		        break;
		    case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
		    	Log.v("SDL", "IDownloaderClient.STATE_PAUSED_BY_REQUEST") ;
		    	mIsExpansionDownloadCompleted = false ;
		        break;
		    case IDownloaderClient.STATE_COMPLETED:
		    	Log.v("SDL", "IDownloaderClient.STATE_COMPLETED") ;
		    	// The flag is set before DownloadComplete, so IsExpansionDownloadCompleted already
		    	// returns true when the activity reacts.
		    	mIsExpansionDownloadCompleted = true ;
		    	SDLActivity.mSingleton.DownloadComplete() ;
		        break;
		
		    case IDownloaderClient.STATE_PAUSED_ROAMING:
		    case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
		    	Log.v("SDL", "IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE") ;
		    	mIsExpansionDownloadCompleted = false ;
		        break;
		    // Unknown states reach the activity through CantDownload, like a failed fetch, but
		    // leave mFetchingURLSucceeded alone.
		    default:
		    	Log.v("SDL", "onDownloadStateChanged default") ;
		    	mIsExpansionDownloadCompleted = false ;
		    	SDLActivity.mSingleton.CantDownload() ;
		        break;
		}
	}
	
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) 
	{  
		Log.v("SDL onDownloadProgress", "start") ;
		
		Helpers.getSpeedString(progress.mCurrentSpeed);
		Helpers.getTimeRemaining(progress.mTimeRemaining);
		
		// The float cast on the numerator avoids integer division; for example, 30000000 of
		// 120000000 bytes gives 0.25.
		float ProgressPercentFloat = (float) progress.mOverallProgress/progress.mOverallTotal ;
		
		SDLActivity.SetExpansionDownloadProgress(ProgressPercentFloat) ;
		SDLActivity.mSingleton.DownloadProgress(ProgressPercentFloat) ;
		
		// Truncates, so 0.999 logs as 99%, and 100% appears only when progress equals total.
		int ProgressPercentInt = (int)(100*ProgressPercentFloat) ;
		String ProgressPercent = Integer.toString(ProgressPercentInt) + "%" ;
		Log.v("SDL onDownloadProgress", ProgressPercent) ;
		
		Helpers.getDownloadProgressString
			    (progress.mOverallProgress, progress.mOverallTotal);
	}	
}
