package com.selrorio.engine;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base of every service that follows the activity. LifeCycle hands each activity event to it; every
 * step does nothing unless a service overrides it.
 */
public class LifeCycleListener
{
	public void Create(Bundle savedInstanceState)
	{
	}

	public void Destroy()
	{
	}

	public void Start()
	{
	}

	public void Stop()
	{
	}

	public void PauseBegin()
	{
	}

	public void PauseEnd()
	{
	}

	public void ResumeBegin()
	{
	}

	public void ResumeEnd()
	{
	}

	public void WindowFocusChanged(boolean hasFocus)
	{
	}

	public void ResumeAfterNativeThread()
	{
	}

	public boolean IsDone()
	{
		return false;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	protected void onSaveInstanceState(Bundle outState)
	{
	}
}
