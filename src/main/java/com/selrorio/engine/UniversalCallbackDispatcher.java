package com.selrorio.engine;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Queues callbacks for the engine from any thread; the engine collects them on its own thread
 * through SDLActivity.TriggerSyncCallbacks.
 */
public class UniversalCallbackDispatcher
{
	private static final String TAG = "SelrorioCallbacks";

	private static ArrayList<JSONObject> mQueue = new ArrayList<JSONObject>();

	public static void AddJSONCallback(String Name, JSONObject Json)
	{
		try
		{
			Json.put("Name", Name);
		}
		catch (Exception e)
		{
			Log.v(TAG, "AddJSONCallback " + Name + ": " + e);
			return;
		}
		synchronized (UniversalCallbackDispatcher.class)
		{
			mQueue.add(Json);
		}
	}

	/**
	 * Hands every queued callback, oldest first, to the engine. Callbacks queued meanwhile wait for
	 * the next call.
	 */
	public static void TriggerSyncCallbacks()
	{
		ArrayList<JSONObject> callbacks;
		synchronized (UniversalCallbackDispatcher.class)
		{
			callbacks = mQueue;
			mQueue = new ArrayList<JSONObject>();
		}
		for (JSONObject json : callbacks)
			SDLActivity.NativeUniversalCallbacks(json.toString(), json.optInt("Success", 1));
	}
}
