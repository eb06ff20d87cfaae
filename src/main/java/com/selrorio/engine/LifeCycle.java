/*
 * Fans each activity callback out to the registered LifeCycleListener services, in the order they
 * were added. The activity forwards its lifecycle, focus, save-state and activity-result events
 * here and also calls ResumeAfterNativeThread. A listener only hears the events that arrive after
 * it is added. One flag records that the first resume has finished.
 */
package com.selrorio.engine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/**
 * Hands each activity event to every listener, in the order the listeners were added.
 */
public class LifeCycle
{
	private static final String TAG = "SelrorioLifeCycle";

	private final ArrayList<LifeCycleListener> mListeners = new ArrayList<LifeCycleListener>();
	/**
	 * Only becomes true, and never goes back to false.
	 */
	private boolean mColdstarted = false;

	public LifeCycle(SDLActivity activity)
	{
		Log.v(TAG, "LifeCycle for " + activity.getClass().getSimpleName());
	}

	public void Add(LifeCycleListener listener)
	{
		// Duplicates are not checked: a listener added twice gets every event twice.
		mListeners.add(listener);
	}

	/**
	 * True from the first onResumeEnd on: SDLActivity.UpdateAds waits for it before starting the
	 * engine thread.
	 */
	public boolean IsColdstarted()
	{
		return mColdstarted;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		Log.v(TAG, "onCreate");
		// Listeners added after this call never get Create.
		for (LifeCycleListener listener : mListeners)
			listener.Create(savedInstanceState);
	}

	public void onStart()
	{
		for (LifeCycleListener listener : mListeners)
			listener.Start();
	}

	public void onStop()
	{
		for (LifeCycleListener listener : mListeners)
			listener.Stop();
	}

	public void onPauseBegin()
	{
		for (LifeCycleListener listener : mListeners)
			listener.PauseBegin();
	}

	public void onPauseEnd()
	{
		for (LifeCycleListener listener : mListeners)
			listener.PauseEnd();
	}

	public void onResumeBegin(boolean hasFocus)
	{
		for (LifeCycleListener listener : mListeners)
			listener.ResumeBegin();
	}

	/**
	 * hasFocus is not passed on; ResumeEnd takes no arguments.
	 */
	public void onResumeEnd(boolean hasFocus)
	{
		for (LifeCycleListener listener : mListeners)
			listener.ResumeEnd();
		// Set after the loop, so IsColdstarted is still false for every listener during the first
		// ResumeEnd.
		mColdstarted = true;
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		for (LifeCycleListener listener : mListeners)
			listener.WindowFocusChanged(hasFocus);
	}

	public void onDestroy()
	{
		for (LifeCycleListener listener : mListeners)
			listener.Destroy();
	}

	public void onSaveInstanceState(Bundle outState)
	{
		for (LifeCycleListener listener : mListeners)
			listener.onSaveInstanceState(outState);
	}

	public void ResumeAfterNativeThread()
	{
		for (LifeCycleListener listener : mListeners)
			listener.ResumeAfterNativeThread();
	}

	/**
	 * Every listener sees the result; true when at least one of them handled it.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean handled = false;
		// Using |= rather than a short-circuiting || makes every listener run even after one has
		// handled the result. For example, if the results are false, true, false, the method
		// returns true and all three listeners have run.
		for (LifeCycleListener listener : mListeners)
			handled |= listener.onActivityResult(requestCode, resultCode, data);
		return handled;
	}
}
