package com.selrorio.rescuequest;

/**
 * Reports a two-finger scroll found by TwoFingerScrollGestureDetector to the engine.
 */
public class TwoFingerScrollGestureListener
{
	public void onScrollBegin()
	{
		PM2Activity.onTwoFingerScrollGestureBegin();
	}

	// X, Y: the point between the two fingers
	public void onScroll(float X, float Y)
	{
		PM2Activity.onTwoFingerScrollGestureMove( X, Y );
	}

	public void onScrollEnd()
	{
		PM2Activity.onTwoFingerScrollGestureEnd();
	}
}
