package com.selrorio.engine.mat;

import android.app.Activity;
import android.util.Log;

/**
 * Tracks the activity's session. No tracking service is built in: each session event the activity
 * hands over is written to the log.
 */
public class MatUtils
{
	private static final String TAG = "SelrorioMatUtils";

	public MatUtils(Activity activity)
	{
		Log.v(TAG, "session of " + activity.getClass().getSimpleName());
	}

	public void onResume()
	{
		Log.v(TAG, "onResume");
	}
}
