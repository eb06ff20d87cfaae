package com.selrorio.engine;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

/**
 * Publishes an Open Graph action of the player; the native side hears how it went (see
 * FacebookPost).
 */
public class FacebookStory
{
	private static Handler mHandler;
	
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
		Bundle params = new Bundle();
		Uri objects = new Uri.Builder().encodedQuery(ObjectsStr).build();
		for (String type : objects.getQueryParameterNames())
		{
			params.putString(type, objects.getQueryParameter(type));
		}
		FacebookPost.Send(mHandler, "me/" + Action, params, SDLActivity::NativeFacebookPostStoryRequestComplete);
	}
}
