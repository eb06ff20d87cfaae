package com.selrorio.rescuequest;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.selrorio.engine.GestureListener;

/**
 * PM2Activity's swipe detector: a fling is a swipe, reported to the engine with its direction.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
	private boolean m_FlingDetected = false;

	// Forget the last fling
	public void Reset()
	{
		m_FlingDetected = false;
	}

	// Whether a fling was seen since the last Reset
	public boolean GetFlingDetected()
	{
		return m_FlingDetected;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		m_FlingDetected = true;
		PM2Activity.onSwipeGestureNative( GestureListener.Direction( velocityX, velocityY ) );
		return true;
	}
}
