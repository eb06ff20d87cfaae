package com.selrorio.engine;

import android.util.Log;

/**
 * The engine thread: runs the engine's main.
 */
class SDLMain implements Runnable
{
	@Override
	public void run()
	{
		Log.v(SDLActivity.TAG, "SDLMain: engine thread started");
		SDLActivity.nativeInit();
		Log.v(SDLActivity.TAG, "SDLMain: engine thread finished");
	}
}
