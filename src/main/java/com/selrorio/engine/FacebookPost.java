package com.selrorio.engine;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.function.IntConsumer;

/**
 * The post of FacebookScore, FacebookAchiev and FacebookStory: params go to the Graph path on the
 * active session, sent through the handler their Create made on the main thread, as requests are
 * not sent from the engine thread. Report hears 1 when the post succeeded and 0 when it failed, at
 * once when no session is open.
 */
class FacebookPost
{
	private static final String TAG = "SelrorioFacebookPost";

	static void Send(Handler handler, final String path, final Bundle params, final IntConsumer report)
	{
		final Session session = Session.getActiveSession();
		if ( session == null || !session.isOpened() )
		{
			Log.v(TAG, path + " - no open session");
			report.accept(0);
			return;
		}
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				new Request(session, path, params, HttpMethod.POST, new Request.Callback()
				{
					@Override
					public void onCompleted(Response response)
					{
						Log.v(TAG, path + " complete " + response);
						report.accept(response.getError() == null ? 1 : 0);
					}
				}).executeAsync();
			}
		});
	}
}
