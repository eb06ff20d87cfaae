package com.selrorio.engine;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * SDLActivity's default fling detector: a fling that is not part of a pinch is a swipe.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener
{
	// Swipe directions, as the engine knows them
	public static final int SWIPE_LEFT = 0;
	public static final int SWIPE_RIGHT = 1;
	public static final int SWIPE_UP = 2;
	public static final int SWIPE_DOWN = 3;

	private final ScaleGestureDetector mScaleDetector;

	public GestureListener(ScaleGestureDetector scaleDetector)
	{
		mScaleDetector = scaleDetector;
	}

	/**
	 * The direction of a move by dX, dY along its longer axis.
	 */
	public static int Direction(float dX, float dY)
	{
		if (Math.abs(dX) > Math.abs(dY))
			return dX < 0 ? SWIPE_LEFT : SWIPE_RIGHT;
		return dY < 0 ? SWIPE_UP : SWIPE_DOWN;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (mScaleDetector.isInProgress())
			return false;
		SDLActivity.onNativeSwipeGesture(Direction(velocityX, velocityY));
		return true;
	}
}
