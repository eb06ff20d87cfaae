/*
 * Wraps the Nanigans SDK event manager for a native caller, which receives this object from the
 * constructor. startSession must run first. Until then, every other method returns without
 * touching the SDK. The gate flag is static, so it is shared by all instances.
 */
package com.selrorio.engine.nanigans;

import android.app.Activity;

import com.nanigans.android.sdk.NanigansEventManager;
import com.nanigans.android.sdk.NanigansEventParameter;

public class NanigansUtils
{
	public NanigansUtils( Activity activity )
	{
		mActivity = activity;
		nanigansUtilsCreatedNative(this);
	}

	/**
	 * The flag is set before the SDK call, so a second call on any instance returns at once.
	 */
	public void startSession( int AppID, String FacebookAppID )
	{
		// Start Nanigans session only once
		if( mApiInitialized )
			return;

		mApiInitialized = true;

		// Launch Nanigans reporting
		NanigansEventManager.getInstance().onApplicationCreate( mActivity.getApplicationContext(), FacebookAppID, AppID );
	}

	public void setDebugMode( boolean Enabled )
	{
		if( !mApiInitialized )
			return;

		NanigansEventManager.getInstance().setDebug( Enabled );
	}

	public void setUserID( String ID )
	{
		if( !mApiInitialized )
			return;

		mUserID = ID;

		NanigansEventManager.getInstance().setUserId( ID );
	}

	public void trackTutorialEvent()
	{
		if( !mApiInitialized )
			return;

		// mUserID is the last ID passed to setUserID after the session started, or the empty
		// initial value.
		NanigansEventManager.getInstance().trackNanigansEvent(
				NanigansEventManager.TYPE.USER,
				"tutorial",
				new NanigansEventParameter("user_id", mUserID));
	}

	public void trackAppOpenEvent()
	{
		if( !mApiInitialized )
			return;

		NanigansEventManager.getInstance().trackAppLaunch("");
	}

	public void trackPurchaseEvent( String Name, String Value, String Currency )
	{
		if( !mApiInitialized )
			return;

		// Value must parse as a float, or Float.valueOf throws NumberFormatException out of this
		// method. For example, "4.99" is reported as one item at 4.99.
		Float value = Float.valueOf( Value );

		NanigansEventManager.getInstance().trackPurchase(
				value,
				Name,
				Double.valueOf(1.0), // Quantity
				new NanigansEventParameter("currency", Currency));

	}

	public void onDestroy()
	{
		if( !mApiInitialized )
			return;

		NanigansEventManager.getInstance().onDestroy();
	}

	private Activity mActivity;
	private String mUserID = "";

	private static boolean mApiInitialized = false;

    public static native void nanigansUtilsCreatedNative( NanigansUtils activity );
}
