package com.selrorio.engine.fuseboxx;

import android.app.Activity;
import android.util.Log;

/**
 * Tracks the activity's session. No tracking service is built in: each session event the activity
 * hands over is written to the log.
 */
public class FuseboxxUtils
{
	private static final String TAG = "SelrorioFuseboxxUtils";

	public FuseboxxUtils(Activity activity)
	{
		Log.v(TAG, "session of " + activity.getClass().getSimpleName());
	}

	public void onPause()
	{
		Log.v(TAG, "onPause");
	}

	public void onResume()
	{
		Log.v(TAG, "onResume");
	}

	public void onDestroy()
	{
		Log.v(TAG, "onDestroy");
	}
}
