package com.selrorio.engine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Posts an achievement, given by its object URL, for a user to the Graph API on the active session.
 * The native side hears 1 when the post succeeded and 0 when it failed, at once when no session is
 * open.
 */
public class FacebookAchiev
{
	public static final String TAG = "SelrorioFacebookAchiev";
	
	// Made on the main thread by Create: requests are sent from there, not from the engine thread.
	private static Handler mHandler;
	
	private static final Request.Callback mCallback = new Request.Callback()
	{
		@Override
		public void onCompleted(Response response)
		{
			Log.v(TAG, "PostAchievement complete " + response);
			SDLActivity.NativeFacebookAchievRequestComplete(response.getError() == null ? 1 : 0);
		}
	};
	
	public static void Create()
	{
		mHandler = new Handler();
	}
	
	public static void PostAchievement(String Url, String UserID)
	{
		final Session session = Session.getActiveSession();
		if ( session == null || !session.isOpened() )
		{
			Log.v(TAG, "PostAchievement - no open session");
			SDLActivity.NativeFacebookAchievRequestComplete(0);
			return;
		}
		final String path = UserID + "/achievements";
		final Bundle params = new Bundle();
		params.putString("achievement", Url);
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
