/*
 * Serves as the game's main activity on top of SDLActivity. It loads the native libraries, wires
 * in-app purchases, expansion-file download and achievements, and forwards lifecycle events to
 * native code and to the Fuseboxx, Flurry, MAT and Nanigans trackers. Touch input goes through
 * optional swipe, pinch and two-finger-scroll detectors before any raw touch reaches native code.
 * The activity also draws a splash and progress overlay while expansion files download. Local
 * notifications are scheduled as AlarmManager broadcasts, numbered by a static counter so they can
 * be cancelled later.
 */
package com.selrorio.rescuequest;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrorio.engine.SelrorioDistributorFactory;
import com.selrorio.engine.GoogleFactory;
import com.selrorio.engine.IAPGoogleSelrorio;
import com.selrorio.engine.SDLActivity;
import com.selrorio.engine.SetupFactory;
import com.selrorio.engine.flurry.FlurryUtils;
import com.selrorio.engine.fuseboxx.FuseboxxUtils;
import com.selrorio.engine.mat.MatUtils;
import com.selrorio.engine.nanigans.NanigansUtils;
import com.chillingo.offersnativeplugin.OffersNative;
import com.chillingo.rescuequest.android.gplay.R;
import com.chillingo.termsnativeplugin.TermsNative;

import java.util.UUID;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class PM2Activity extends SDLActivity
{
	private static final String HA_APP_ID = "YOUR_HOCKEYAPP_APP_ID";

	// Enable HockeyApp crash reports and updates
	private static boolean m_UseHockeyApp = true;

	static{
		// Both libraries load once per process, when the class is first initialized and before
		// initPM2Native, so that native method can be bound.
		System.loadLibrary("bass");// Load BASS library
		System.loadLibrary("apm2");

		initPM2Native();
	}

	@Override protected void ConstructServices() {
		// The public key is set statically before the IAP object is built and passed into
		// SetupFactory.
		HOIDsFiller.Fill();

		// Setup IAPs with Google Play key, downloader service & achievement service
		IAPGoogleSelrorio.SetPublicKey(
				"YOUR_GOOGLE_PLAY_PUBLIC_KEY");

		SetupFactory.DoSetup( new SelrorioDistributorFactory( new IAPGoogleSelrorio( this ) ),
							  new GoogleFactory( SampleDownloaderService.class,
									  "YOUR_GOOGLE_PLAY_PUBLIC_KEY" ),
			 				  new AchServiceGoogle(),
			 				  this,
			 				  mLifeCycle,
			 				  mPromoManager );
	}

	@Override protected void InitNativePackageSKUCustom(){
		// No custom constants
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		// Disable default detectors
		mUseDefaultGestureDetectors = false;
		mUseDefaultKeyListener = false;

		super.onCreate(savedInstanceState);

		// Set current activity for plugins
		OffersNative.setActivity( this );
		TermsNative.setActivity( this );

		// Notify app creation
		activityCreatedNative(this);

		// Register HockeyApp for auto-updates
		checkForUpdates();

		// Fuseboxx tracking
		m_FuseboxxUtils = new FuseboxxUtils(this);

		// Flurry tracking
		m_FlurryUtils = new FlurryUtils( this );

		// MAT tracking
		m_MatUtils = new MatUtils( this );

		// Nanigans tracking
		m_NanigansUtils = new NanigansUtils( this );

		// Touch Gestures
		m_SwipeGestureListener = new SwipeGestureListener();
		// onTouchEvent dereferences these detectors whenever a gesture flag is on, so they must
		// exist before input arrives.
		m_SwipeDetector = new GestureDetector( this, m_SwipeGestureListener );

		m_PinchGestureListener = new ScaleGestureListener();
		m_PinchDetector = new ScaleGestureDetector( this, m_PinchGestureListener );

		m_ScrollGestureListener = new TwoFingerScrollGestureListener();
		m_ScrollDetector = new TwoFingerScrollGestureDetector( this, m_ScrollGestureListener );

		// Fullscreen
		PM2Application.EnableImmersiveMode( this );
	}

	@Override protected void onPause()
	{
		super.onPause();

		// Unregister HockeyApp on pause
		if( m_UseHockeyApp )
			UpdateManager.unregister();

		// Notify Fuseboxx
		if( m_FuseboxxUtils != null )
			m_FuseboxxUtils.onPause();
	}

	@Override protected void onResume()
	{
		super.onResume();

		// Register HockeyApp crash reporting
		checkForCrashes();

		// Notify app resume
		activityResumeNative(this);

		// Notify Fuseboxx
		if( m_FuseboxxUtils != null )
			m_FuseboxxUtils.onResume();

		// Notify MAT
		if( m_MatUtils != null )
			m_MatUtils.onResume();

		// Notify Flurry
		if( m_FlurryUtils != null )
			m_FlurryUtils.onResume();

		// Fullscreen
		PM2Application.EnableImmersiveMode( this );
	}

	@Override protected void onStart() {
		super.onStart();

		// Notify Flurry
		if( m_FlurryUtils != null )
			m_FlurryUtils.onStart();
	}

	@Override protected void onStop() {
		// Notify Flurry
		if( m_FlurryUtils != null )
			m_FlurryUtils.onStop();

		// Notify app stop (Pause)
		if( !mDestroyed )
			onStopNative();

		super.onStop();
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// mDestroyed is set after super.onDestroy, so the native notifications suppressed by it
		// still run during the base class teardown.
		mDestroyed = true;

		// Notify Fuseboxx
		if( m_FuseboxxUtils != null )
			m_FuseboxxUtils.onDestroy();

		// Notify Nanigans
		if( m_NanigansUtils != null )
			m_NanigansUtils.onDestroy();
	}

	@Override public void onLowMemory() {
		super.onLowMemory(); // Manage super class instance
		if( !mDestroyed )
			onLowMemoryNative(); // Manage Rescue Quest instance
	}

	private void checkForCrashes() {
		if( m_UseHockeyApp )
			CrashManager.register( this, HA_APP_ID );
	}

	private void checkForUpdates() {
		if( m_UseHockeyApp )
			UpdateManager.register( this, HA_APP_ID );
	}

	public String GenerateGUID() {
		return UUID.randomUUID().toString();
	}

	public String GetFacebookAppID(){
		return getResources().getString( R.string.facebook_app_id );
	}

	public void MinimizeWindow() {
		moveTaskToBack( true );
	}

	// Download progress 
	private ProgressBar m_ProgressBar = null;
	private View m_ProgressView = null;
	private AlertDialog m_AlertDialog = null;

	private void HideAlertDialog(){
		if( m_AlertDialog != null ){
			m_AlertDialog.dismiss();
			m_AlertDialog = null;
		}
	}
	
	private void CreateDownloadLayout()
	{
		HideAlertDialog();

	    DisplayMetrics DM = new DisplayMetrics();
	    Display display = getWindowManager().getDefaultDisplay();
	    display.getMetrics( DM );
	    
	    // The progress bar takes half the screen width and 5% of its height. On a 1920x1080
	    // display, for example, it is 960x54 pixels.
	    int ProgressW = (int)( 0.5f*DM.widthPixels );
	    int ProgressH = (int)( 0.05f*DM.heightPixels );
	    
	    LinearLayout linlayout = new LinearLayout( this );
	    linlayout.setOrientation( LinearLayout.VERTICAL );
		final LinearLayout.LayoutParams linLayoutParam =
	    		new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Splash image
		ImageView imageView = new ImageView( this );
		imageView.setImageResource(R.drawable.splash);
		imageView.setScaleType( ScaleType.CENTER_CROP );
		RelativeLayout relativeLayout = new RelativeLayout( this );
		RelativeLayout.LayoutParams imageParams =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		relativeLayout.addView(imageView, imageParams);

		// Progress bar
		RelativeLayout.LayoutParams pbarParams =
				new RelativeLayout.LayoutParams(ProgressW, ProgressH);
		pbarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pbarParams.setMargins(0, 0, 0, 20);
		m_ProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// The fixed ID exists so that the message below can be placed ABOVE the bar with a
		// RelativeLayout rule.
		m_ProgressBar.setId( 666 );
		relativeLayout.addView( m_ProgressBar, pbarParams );

		// Message
		RelativeLayout.LayoutParams textParams =
				new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule( RelativeLayout.ABOVE, m_ProgressBar.getId() );
		textParams.setMargins(0, 0, 0, 20);
		TextView message = new TextView(this);
		message.setText(getResources().getString( R.string.obb_download_message) );
		message.setTextColor( getResources().getColor(android.R.color.white) );
		message.setGravity(Gravity.CENTER);
		message.setTextSize( 30 );
		message.setShadowLayer( 1.5f, 3, 3, Color.BLACK );
		relativeLayout.addView(message, textParams);

		linlayout.addView( relativeLayout, linLayoutParam );

		// addContentView layers the overlay on top of the existing content instead of replacing
		// it. DownloadComplete removes it again through m_ProgressView.
		addContentView(linlayout, linLayoutParam );

	    m_ProgressView = linlayout;
	}

	// App expansion files download callbacks
	@Override public void CantDownload(){
		HideAlertDialog();
		String text = getResources().getString( R.string.obb_unable_download_message);
		String title = getResources().getString( R.string.obb_unable_download_title );
		// HideAlertDialog runs first, so at most one dialog from this activity is showing at a
		// time.
		m_AlertDialog = MessageBox( text, title, this );
	}
	
	@Override public void DownloadProgress( float progress ){
	    // The overlay is built lazily on the first progress report.
	    if( m_ProgressBar == null )
	    	CreateDownloadLayout();

	    // Progress is expected as a fraction from 0 to 1 and is scaled to the bar's 0–100 range.
	    // For example, 0.42 shows as 42.
	    m_ProgressBar.setProgress( (int)(100*progress) );
	}
	
	@Override public void DownloadComplete(){
		// Completion without any earlier progress report does nothing. Clearing both fields means
		// a later progress report would rebuild the overlay.
		if( m_ProgressBar != null ){
		    m_ProgressBar.setProgress( 100 );

		    // Remove container
		    ViewGroup parent = (ViewGroup)m_ProgressView.getParent();
		    parent.removeView( m_ProgressView );

		    m_ProgressView = null;
		    m_ProgressBar = null;
		}
	}
	
	// Tracking
	private FuseboxxUtils m_FuseboxxUtils = null;
	private FlurryUtils m_FlurryUtils = null;
	private MatUtils m_MatUtils = null;
	private NanigansUtils m_NanigansUtils = null;
	
	// Touch gestures
	public void SetPinchGestureEnabled( boolean Flag ){
		m_PinchGestureEnabled = Flag;
	}
	
	public void SetTwoFingerScrollGestureEnabled( boolean Flag ){
		m_TwoFingerScrollGestureEnabled = Flag;
	}
	
	public void SetSwipeGestureEnabled( boolean Flag ){
		m_SwipeGestureEnabled = Flag;
	}
	
	private boolean m_PinchGestureEnabled = false;
	private boolean m_TwoFingerScrollGestureEnabled = false;
	private boolean m_SwipeGestureEnabled = false;
	private GestureDetector m_SwipeDetector = null;
	private SwipeGestureListener m_SwipeGestureListener = null;
	private ScaleGestureDetector m_PinchDetector = null;
	private ScaleGestureListener m_PinchGestureListener = null;
	private TwoFingerScrollGestureDetector m_ScrollDetector = null;
	private TwoFingerScrollGestureListener m_ScrollGestureListener = null;
	
	@Override public boolean onTouchEvent( MotionEvent event ){
		if( m_SwipeGestureEnabled ){
			// The listener's fling flag is reset before each event, so it reflects only this
			// event.
			m_SwipeGestureListener.Reset();
			m_SwipeDetector.onTouchEvent( event );
			// Detectors are tried in a fixed order: swipe, then pinch, then two-finger scroll. The
			// first one that claims the event stops it there, so native code never sees that event
			// as a raw touch.
			if( m_SwipeGestureListener.GetFlingDetected() ) return true;
		}
	
		if( m_PinchGestureEnabled ){
			m_PinchDetector.onTouchEvent( event );
			if( m_PinchDetector.isInProgress() ) return true;
		}
		
		if( m_TwoFingerScrollGestureEnabled ){
			m_ScrollDetector.onTouchEvent( event );
			if( m_ScrollDetector.isInProgress() ) return true;
		}
		
		return onTouchEventSingleTouch( event );
	}

	private boolean onTouchEventSingleTouch(MotionEvent event) {
	    final int touchDevId = event.getDeviceId();

		// The action index picks the pointer that changed, for example a second finger going down.
		// getActionMasked strips that index from the action code.
		final int actionPointerIndex = event.getActionIndex();
		final int pointerFingerId = event.getPointerId(actionPointerIndex);

		final int action = event.getActionMasked();

		final float x = event.getX(actionPointerIndex);
		final float y = event.getY(actionPointerIndex);
		final float p = event.getPressure(actionPointerIndex);

		// Send down event
		onNativeTouch(touchDevId, pointerFingerId, action, x, y, p);

	   	return super.onTouchEvent(event);
	}

	@Override public boolean onKeyDown( int keyCode, KeyEvent event ){
		// Every key-down is forwarded to native code, repeats included. Only the first press of
		// Back or Menu is consumed here. Every other key, and every repeat, falls through to the
		// superclass.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			onNativeKeyDown(keyCode);

			if( event.getRepeatCount() == 0){
				if( keyCode == KeyEvent.KEYCODE_BACK ){
					onBackKeyNative();
					return true;
				} else if( keyCode == KeyEvent.KEYCODE_MENU ) {
					onMenuKeyNative();
					return true;
				}
			}
		} else if( event.getAction() == KeyEvent.ACTION_UP )
			onNativeKeyUp(keyCode);

		return super.onKeyDown( keyCode, event );
	}

	// Local Notifications
	// Static, so that a recreated activity still knows the ids of the alarms already set.
	private static int m_LocalNotificationID = 0;

	public void CancelAllLocalNotifications()
	{
		// Shown notifications are cleared first. Alarms that have not yet fired are then cancelled
		// one by one.
		NotificationManager notifManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		if( notifManager != null )
			notifManager.cancelAll();

		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		if( alarmManager != null ) {
			// Each alarm is matched by rebuilding its PendingIntent with the same request code.
			// PendingIntent matching ignores extras, so a null notification still finds it. For
			// example, after three scheduled notifications, IDs 0, 1 and 2 are cancelled and the
			// counter returns to 0.
			for( int i = 0; i < m_LocalNotificationID; ++i )
				alarmManager.cancel( CreateLocalNotificationAlarmIntent( null, i ) );
		}
		m_LocalNotificationID = 0;
	}

	public void CreateLocalNotification( String Text, int Delay )
	{
		// Delay is in seconds. For example, 3600 schedules the alarm 3,600,000 ms from now.
		long when = System.currentTimeMillis() + Delay*1000;

		PendingIntent pendingIntentNotif = CreateLocalNotificationIntent();

		Notification notification = new NotificationCompat.Builder(this)
				.setContentTitle("Rescue Quest")
				.setContentText(Text)
				.setSmallIcon(R.drawable.ic_stat_rqw_notif_icon)
				.setWhen(when)
				.setContentIntent(pendingIntentNotif)
				.setAutoCancel(true)
				.build();

		if( notification != null )
		{
			// The counter is read and then incremented, so each alarm gets the next request code.
			// A repeated code would make FLAG_UPDATE_CURRENT overwrite an earlier alarm's extras.
			PendingIntent alarmIntent = CreateLocalNotificationAlarmIntent( notification, m_LocalNotificationID++ );
			AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			if( alarmManager != null )
				alarmManager.set( AlarmManager.RTC_WAKEUP, when, alarmIntent );
		}
	}

	private PendingIntent CreateLocalNotificationIntent()
	{
		Intent intent = new Intent(this, PM2Activity.class);
		intent.setAction( Intent.ACTION_MAIN );
		intent.addCategory( Intent.CATEGORY_LAUNCHER );
		// Tapping the notification relaunches this activity as the launcher entry point. Request
		// code 0 is shared by all notifications.
		return PendingIntent.getActivity( this, 0, intent, 0 );
	}

	private PendingIntent CreateLocalNotificationAlarmIntent( Notification notification, int id )
	{
		Intent notificationIntent = new Intent( this, SampleAlarmReceiver.class );

		if( notification != null )
		{
			// The finished notification and its ID travel as extras, so SampleAlarmReceiver gets
			// them when the alarm fires. Entries made with a null notification carry no extras and
			// serve only for cancellation.
			notificationIntent.putExtra( "com.chillingo.rescuequest.android.gplay.is_notification", 1 );
			notificationIntent.putExtra( "com.chillingo.rescuequest.android.gplay.notification_id", id );
			notificationIntent.putExtra( "com.chillingo.rescuequest.android.gplay.notification", notification );
		}

		return PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT );
	}

	/**
	 * Set only in onDestroy. Checked by onStop and onLowMemory to skip native calls after
	 * teardown.
	 */
	private boolean mDestroyed = false;
	public static native void onBackKeyNative();
	public static native void onMenuKeyNative();
	
	public static native void activityCreatedNative(PM2Activity activity);
	public static native void activityResumeNative(PM2Activity activity);
	public static native void onStopNative();
	public static native void onLowMemoryNative();
	public static native String getLocStringNative(String key);

	// Gestures
	public static native void onPinchGestureBegin();
	public static native void onPinchGestureMove(float X, float Y, float deltaScale);
	public static native void onPinchGestureEnd();

	public static native void onTwoFingerScrollGestureBegin();
	public static native void onTwoFingerScrollGestureMove(float X, float Y);
	public static native void onTwoFingerScrollGestureEnd();

	public static native void onSwipeGestureNative( int direction );

	// Native code
    public static native void initPM2Native();
}
