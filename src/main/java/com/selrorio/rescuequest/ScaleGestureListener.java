package com.selrorio.rescuequest;

import android.view.ScaleGestureDetector;

/**
 * PM2Activity's pinch detector: reports the pinch's begin, its focus and scale change, and its end.
 */
public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		PM2Activity.onPinchGestureBegin();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		// The scale factor since the previous move
		PM2Activity.onPinchGestureMove( detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor() );
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		PM2Activity.onPinchGestureEnd();
	}
}
