/*
 * Binds the engine to a SurfaceView. Surface lifecycle callbacks update the size and created flag
 * shared on SDLActivity, then notify native code. Keys, touches and accelerometer readings are
 * translated into native calls. The accelerometer is registered only between surface creation and
 * destruction. Whether this view handles keys and touches at all depends on SDLActivity's
 * default-listener flags, which are read at construction or per event.
 */
package com.selrorio.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * The surface the engine draws on. It tells the engine when the surface is created, resized and
 * destroyed, and hands it keys, touches and accelerometer readings.
 */
public class SDLSurface extends SurfaceView implements SurfaceHolder.Callback,
	View.OnKeyListener, View.OnTouchListener, SensorEventListener
{
	/**
	 * May be null if the system has no sensor service; EnableSensor then does nothing.
	 */
	private final SensorManager mSensorManager;

	public SDLSurface(Context context)
	{
		super(context);
		getHolder().addCallback(this);

		setFocusable(true);
		setFocusableInTouchMode(true);
		// Taking focus at construction lets key events reach this view without a tap first.
		requestFocus();
		// The flag is read once here, so changing it later does not attach or detach the key
		// listener.
		if (SDLActivity.mUseDefaultKeyListener)
			setOnKeyListener(this);
		setOnTouchListener(this);

		mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Log.v(SDLActivity.TAG, "surfaceCreated()");
		// The shared flag is set before native code is told, so anything that checks it during
		// nativeSurfaceCreated already sees true.
		SDLActivity.mSurfaceCreated = true;
		SDLActivity.nativeSurfaceCreated();
		EnableSensor(Sensor.TYPE_ACCELEROMETER, true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		Log.v(SDLActivity.TAG, "surfaceChanged() " + width + "x" + height);
		// The shared size is stored before onNativeResize, so code that reads mWidth and mHeight
		// sees the new size.
		SDLActivity.mWidth = width;
		SDLActivity.mHeight = height;
		SDLActivity.onNativeResize(width, height, format);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Log.v(SDLActivity.TAG, "surfaceDestroyed()");
		// Readings stop before the surface is torn down, so the engine gets no accelerometer calls
		// while it has no surface.
		EnableSensor(Sensor.TYPE_ACCELEROMETER, false);
		SDLActivity.mSurfaceCreated = false;
		SDLActivity.nativeSurfaceDestroyed();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			SDLActivity.onNativeKeyDown(keyCode);
			return true;
		} else if (event.getAction() == KeyEvent.ACTION_UP)
		{
			SDLActivity.onNativeKeyUp(keyCode);
			return true;
		}
		// Other actions are left unconsumed for other handlers.
		return false;
	}

	/**
	 * With the default detectors the surface takes the touch; otherwise the touch goes on to the
	 * activity, which handles it itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (!SDLActivity.mUseDefaultGestureDetectors)
			return false;

		// Both detectors see every event, including the ones the engine also receives;
		// GestureListener checks mScaleDetector to avoid reporting a pinch as a swipe.
		SDLActivity.mGestureDetector.onTouchEvent(event);
		SDLActivity.mScaleDetector.onTouchEvent(event);

		// getActionIndex is the pointer that went down or up; for a move it is 0, so only the
		// first pointer's position is reported then.
		final int index = event.getActionIndex();
		SDLActivity.onNativeTouch(event.getDeviceId(), event.getPointerId(index), event.getActionMasked(),
			event.getX(index), event.getY(index), event.getPressure(index));
		return true;
	}

	private void EnableSensor(int sensortype, boolean enabled)
	{
		if (mSensorManager == null)
			return;
		// A null handler delivers readings on the main thread, at the game rate.
		if (enabled)
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(sensortype),
				SensorManager.SENSOR_DELAY_GAME, null);
		else
			mSensorManager.unregisterListener(this, mSensorManager.getDefaultSensor(sensortype));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// values[0..2] are the x, y and z accelerations in m/s², passed on without change.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			SDLActivity.onNativeAccelOur(event.values[0], event.values[1], event.values[2]);
	}
}
