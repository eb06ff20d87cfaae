package com.selrorio.engine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Posts a user's score to the Graph API on the active session. The native side hears 1 when the
 * post succeeded and 0 when it failed, at once when no session is open.
 */
public class FacebookScore
{
	public static final String TAG = "SelrorioFacebookScore";
	
	// Made on the main thread by Create: requests are sent from there, not from the engine thread.
	private static Handler mHandler;
	
	private static final Request.Callback mCallback = new Request.Callback()
	{
		@Override
		public void onCompleted(Response response)
		{
			Log.v(TAG, "PostScore complete " + response);
			SDLActivity.NativeFacebookPostScoreRequestComplete(response.getError() == null ? 1 : 0);
		}
	};
	
	public static void Create()
	{
		mHandler = new Handler();
	}
	
	/**
	 * Url is not used: the score goes to the user's scores on the Graph API.
	 */
	public static void PostScore(String Url, String UserID, int Score)
	{
		final Session session = Session.getActiveSession();
		if ( session == null || !session.isOpened() )
		{
			Log.v(TAG, "PostScore - no open session");
			SDLActivity.NativeFacebookPostScoreRequestComplete(0);
			return;
		}
		final String path = UserID + "/scores";
		final Bundle params = new Bundle();
		params.putString("score", Integer.toString(Score));
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				new Request(session, path, params, HttpMethod.POST, mCallback).executeAsync();
			}
		});
	}
}
