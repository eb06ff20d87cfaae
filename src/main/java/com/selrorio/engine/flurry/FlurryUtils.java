package com.selrorio.engine.flurry;

import android.app.Activity;
import android.util.Log;

/**
 * Tracks the activity's session. No tracking service is built in: each session event the activity
 * hands over is written to the log.
 */
public class FlurryUtils
{
	private static final String TAG = "SelrorioFlurryUtils";

	public FlurryUtils(Activity activity)
	{
		Log.v(TAG, "session of " + activity.getClass().getSimpleName());
	}

	public void onStart()
	{
		Log.v(TAG, "onStart");
	}

	public void onStop()
	{
		Log.v(TAG, "onStop");
	}

	public void onResume()
	{
		Log.v(TAG, "onResume");
	}
}
