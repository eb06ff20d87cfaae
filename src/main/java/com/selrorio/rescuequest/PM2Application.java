package com.selrorio.rescuequest;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.view.View;

/**
 * The game's application.
 */
public class PM2Application extends Application
{
	/**
	 * Hides the status and navigation bars in sticky immersive mode (API 19 on); does nothing below.
	 */
	public static void EnableImmersiveMode( Activity activity )
	{
		if( Build.VERSION.SDK_INT < 19 )
			return;

		activity.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
	}
}
