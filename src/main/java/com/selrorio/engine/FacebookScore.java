package com.selrorio.engine;

import android.os.Bundle;
import android.os.Handler;

/**
 * Posts a user's score to the Graph API; the native side hears how it went (see FacebookPost).
 */
public class FacebookScore
{
	private static Handler mHandler;
	
	public static void Create()
	{
		mHandler = new Handler();
	}
	
	/**
	 * Url is not used: the score goes to the user's scores on the Graph API.
	 */
	public static void PostScore(String Url, String UserID, int Score)
	{
		Bundle params = new Bundle();
		params.putString("score", Integer.toString(Score));
		FacebookPost.Send(mHandler, UserID + "/scores", params, SDLActivity::NativeFacebookPostScoreRequestComplete);
	}
}
