package com.selrorio.engine;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Publishes an Open Graph action of the player on the active session. The native side hears 1 when
 * the post succeeded and 0 when it failed, at once when no session is open.
 */
public class FacebookStory
{
	public static final String TAG = "SelrorioFacebookStory";
	
	// Made on the main thread by Create: requests are sent from there, not from the engine thread.
	private static Handler mHandler;
	
	private static final Request.Callback mCallback = new Request.Callback()
	{
		@Override
		public void onCompleted(Response response)
		{
			Log.v(TAG, "PostStory complete " + response);
			SDLActivity.NativeFacebookPostStoryRequestComplete(response.getError() == null ? 1 : 0);
		}
	};
	
	public static void Create()
	{
		mHandler = new Handler();
	}
	
	/**
	 * Action is the action type (namespace:action). ObjectsStr names the objects as a query string,
	 * type=url pairs joined by '&'.
	 */
	public static void PostStory(String Action, String ObjectsStr)
	{
		final Session session = Session.getActiveSession();
		if ( session == null || !session.isOpened() )
		{
			Log.v(TAG, "PostStory - no open session");
			SDLActivity.NativeFacebookPostStoryRequestComplete(0);
			return;
		}
		final String path = "me/" + Action;
		final Bundle params = new Bundle();
		Uri objects = Uri.parse("?" + ObjectsStr);
		for (String type : objects.getQueryParameterNames())
		{
			params.putString(type, objects.getQueryParameter(type));
		}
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
