package com.selrorio.engine;

import android.view.ScaleGestureDetector;

/**
 * SDLActivity's default pinch detector: reports the pinch's scale and focus to the engine.
 */
public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		SDLActivity.mScaleFactor *= detector.getScaleFactor();
		SDLActivity.onNativeScaleProgress(SDLActivity.mScaleFactor, detector.getFocusX(), detector.getFocusY());
		return true;
	}
}
