package com.selrorio.engine;

import android.os.Bundle;
import android.os.Handler;

/**
 * Posts an achievement, given by its object URL, for a user to the Graph API; the native side hears
 * how it went (see FacebookPost).
 */
public class FacebookAchiev
{
	private static Handler mHandler;
	
	public static void Create()
	{
		mHandler = new Handler();
	}
	
	public static void PostAchievement(String Url, String UserID)
	{
		Bundle params = new Bundle();
		params.putString("achievement", Url);
		FacebookPost.Send(mHandler, UserID + "/achievements", params, SDLActivity::NativeFacebookAchievRequestComplete);
	}
}
